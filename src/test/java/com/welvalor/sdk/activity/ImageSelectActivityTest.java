/*
 * Drives the image picker under Robolectric. Each test writes files to the app cache and registers
 * them with DeviceMedia, then opens ImageSelectActivity from an intent built by ComposeBuilder on
 * the host activity. It waits for the grid adapter to fill, then checks the listed names, the
 * commit button label, the preview dialog or the activity result. setUp installs DeviceMedia anew
 * before each test, and add, open and names are the helpers both tests share.
 */
package com.welvalor.sdk.activity;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvalor.sdk.R;
import com.welvalor.sdk.model.ImageItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import compose.ComposeBuilder;

/**
 * The image picker (ImageSelectActivity, opened by ComposeBuilder) over the device's media, and
 * its preview in the image viewer (ImageViewerDialog).
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageSelectActivityTest {

    private Application app;
    private DeviceMedia media;
    private FragmentActivity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        media = DeviceMedia.install();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Writes a zero-filled file of the given size, then registers it with its mime type, size and
     * date added; the returned file can be deleted afterwards to leave a media entry whose file is
     * gone.
     */
    private File add(String name, String mime, int bytes, long dateAdded) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), new byte[bytes]);
        media.add(file, mime, bytes, dateAdded);
        return file;
    }

    /**
     * The media query fills the grid after the activity is set up, so this blocks in
     * TestHost.await until the adapter has at least one item; with no matching media that
     * condition never holds.
     */
    private ImageSelectActivity open(ComposeBuilder builder) throws Exception {
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, builder.buildIntent(host)).setup().get();
        await(() -> picker.gridView.getAdapter().getCount() > 0);
        return picker;
    }

    /**
     * Reads each adapter position as an ImageItem and keeps its name in adapter order, so
     * assertions can compare the shown order.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((ImageItem) adapter.getItem(i)).name);
        return names;
    }

    @Test
    public void thePickerListsTheStillPresentJpegAndPngImagesNewestFirstAndPreviewsTheChosenOnes() throws Exception {
        // The five entries cover the filter: older and newer pass, empty.png has zero bytes,
        // moving.gif is a gif, and gone.jpg is deleted after registering; only the first two are
        // expected, newest first (date 300 before 100).
        File older = add("older.jpg", "image/jpeg", 10, 100);
        add("newer.png", "image/png", 10, 300);
        add("empty.png", "image/png", 0, 400);
        add("moving.gif", "image/gif", 10, 500);
        add("gone.jpg", "image/jpeg", 10, 200).delete();

        // Passing older.jpg as already chosen makes the commit label count 1 of the max 4 before
        // any tap.
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(new ImageItem(older.getPath(), "older.jpg", 100, "7"));
        ImageSelectActivity picker = open(ComposeBuilder.create().setMaxSelectCount(4).setImages(chosen));
        assertEquals(Arrays.asList("newer.png", "older.jpg"), names(picker.gridView.getAdapter()));
        assertEquals("完成(1/4)", picker.commitButton.getText().toString());

        // Position 0 is newer.png, so tapping its item layout selects it and the count becomes 2
        // of 4; the preview then covers both selections, shown as indicator 1/2.
        picker.gridView.getAdapter().getView(0, null, picker.gridView).findViewById(R.id.select_item_layout).performClick();
        assertEquals("完成(2/4)", picker.commitButton.getText().toString());
        picker.previewButton.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.feedback_image_view_indicator)).getText().toString());
    }

    @Test
    public void inSingleModeOneTapReturnsThatImage() throws Exception {
        // The builder here sets no max select count, which is the single mode this test relies on,
        // so one tap finishes the picker with RESULT_OK and the photo in the "select_result"
        // extra.
        File photo = add("photo.jpg", "image/jpeg", 10, 100);
        ImageSelectActivity picker = open(ComposeBuilder.create().setCloseable(true));
        picker.gridView.getAdapter().getView(0, null, picker.gridView).findViewById(R.id.select_item_layout).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<ImageItem> picked = result.getParcelableArrayListExtra("select_result");
        assertEquals(photo.getPath(), picked.get(0).getPath());
    }
}
