/*
 * Drives the feedback form opened by FeedbackLauncher: images are picked from a DeviceMedia
 * provider, uploaded, and sent with the text. Other tests cover an upload that fails, text that is
 * refused, and a problem report chosen from the type list. setUp points AppRuntime at this test's
 * application by clearing its private static field through reflection, and tearDown puts the
 * earlier value back. setUp also resets the launcher flag, the click debouncer and the server
 * before starting it on port 0. The click helper zeroes the debouncer each time, so the test's
 * quick clicks are not dropped.
 */
package com.welvalor.sdk.activity;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import app.bootstrap.AppRuntime;
import app.common.FastClickDebouncer;
import app.services.FeedbackLauncher;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.TestHost;
import com.welvalor.sdk.FeedbackManager;
import com.welvalor.sdk.R;
import com.welvalor.sdk.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.feedback.FeedbackServer;

/**
 * The feedback form (opened by FeedbackLauncher, images picked from the device's media, uploaded
 * and sent) and the problem report form, against the feedback server stand-in.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackFormTest {

    private Application app;
    /**
     * The reflected `application` field of AppRuntime, reused in tearDown.
     */
    private Field runtimeApp;
    /**
     * The value AppRuntime held before this test. It is restored afterwards, so code run later in
     * the same JVM sees it again.
     */
    private Object earlierApp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.attachApp();
        // AppRuntime keeps the first application it is given; FeedbackLauncher opens the form from it
        runtimeApp = AppRuntime.class.getDeclaredField("application");
        runtimeApp.setAccessible(true);
        // Saves the old value, then clears it, so that init takes this test's application instead
        // of keeping the earlier one.
        earlierApp = runtimeApp.get(null);
        runtimeApp.set(null, null);
        AppRuntime.init(app);
        // Cleared so that enterFeedback runs its first-time setup again against this application.
        FeedbackLauncher.initialized = false;
        // A zero last-click time means the first click is not treated as a repeat.
        FastClickDebouncer.lastClickTime = 0;
        // Drops the records and images from earlier tests, so the `get(0)` reads and the count
        // checks see only this test's data.
        FeedbackServer.reset();
        FeedbackServer.start(0);
    }

    @After
    public void tearDown() throws Exception {
        runtimeApp.set(null, earlierApp);
        FeedbackServer.stop();
        // Clears the statics that the test may have set, so the next test starts without them.
        FeedbackManager.mCallback = null;
        BaseApplication.instance = null;
    }

    /**
     * Writes a real 40×30 JPEG at quality 90, so the file has a length and decodes as an image in
     * the picker.
     */
    private File photo(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Clicks go through FastClickDebouncer, and back-to-back clicks would be ignored without this
     * reset.
     */
    private static void click(View view) {
        FastClickDebouncer.lastClickTime = 0;
        view.performClick();
    }

    @Test
    public void theFeedbackFormSendsTextContactAndFourPickedImagesUploaded() throws Exception {
        // Five image rows with date_added values 1001 to 1005.
        DeviceMedia media = DeviceMedia.install();
        for (int i = 1; i <= 5; i++) {
            File file = photo("shot" + i + ".jpg");
            media.add(file, "image/jpeg", file.length(), 1000 + i);
        }
        // Storage permissions granted up front, so the picker can query the media store without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FeedbackLauncher.enterFeedback();
        Intent opened = shadowOf(app).getNextStartedActivity();
        FeedbackMainActivity form = Robolectric.buildActivity(FeedbackMainActivity.class, opened).setup().get();

        // the add slot opens the picker; four of the five images are taken, a fifth is refused
        click(form.editView.imageSlots.get(0).findViewById(R.id.feedback_show_image_image));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The request code the form uses for the picker, which its result is matched against.
        assertEquals(4099, pick.requestCode);
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
        // The grid fills in the background, so this waits until all five rows are there.
        await(() -> picker.gridView.getAdapter().getCount() == 5);
        for (int i = 0; i < 5; i++) {
            picker.gridView.getAdapter().getView(i, null, picker.gridView).findViewById(R.id.select_item_layout).performClick();
        }
        // The picker stops at four: the fifth selection is refused with a toast, and the button
        // reads 4/4.
        assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(4/4)", picker.commitButton.getText().toString());
        picker.commitButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Passes the picker's result back to the form as its activity result.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // every picked image is uploaded and gets its own id
        List<ImageItem> images = form.editView.imageList;
        // Uploads run in the background. Once none is pending, every item must be done with its
        // own id: 4 distinct ids and 4 images on the server.
        await(() -> !form.editView.hasUploadingImage());
        Set<String> ids = new HashSet<>();
        for (ImageItem item : images) {
            assertTrue(item.toString(), item.isDone());
            ids.add(item.getImgId());
        }
        assertEquals(4, ids.size());
        assertEquals(4, FeedbackServer.getImages().size());
        assertEquals("4/4", form.editView.pictureCountView.getText().toString());

        form.editView.contentEditText.setText("第三集播放到一半黑屏");
        // The contact has spaces around it, and the sent value is expected trimmed.
        form.editView.contactEditText.setText(" 13800000000 ");
        click(form.editView.commitButton);
        // Sending is asynchronous, so this waits for the success toast.
        await(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

        FeedbackServer.Record sent = FeedbackServer.getRecords(FeedbackServer.KIND_FEEDBACK).get(0);
        assertEquals("第三集播放到一半黑屏", sent.content());
        assertEquals("13800000000", sent.fields.get("feedback_contact"));
        assertEquals(4, sent.imageIds.size());
        // After a successful send the form empties its text and its image list.
        assertEquals("", form.editView.contentEditText.getText().toString());
        assertTrue(form.editView.imageList.isEmpty());
    }

    @Test
    public void anImageThatFailedToUploadIsLeftOutOfTheSentFeedback() throws Exception {
        DeviceMedia media = DeviceMedia.install();
        File shot = photo("shot.jpg");
        media.add(shot, "image/jpeg", shot.length(), 1001);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackLauncher.enterFeedback();
        FeedbackMainActivity form = Robolectric.buildActivity(FeedbackMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        click(form.editView.imageSlots.get(0).findViewById(R.id.feedback_show_image_image));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
        await(() -> picker.gridView.getAdapter().getCount() == 1);
        picker.gridView.getAdapter().getView(0, null, picker.gridView).findViewById(R.id.select_item_layout).performClick();
        picker.commitButton.performClick();

        // the network is gone while the image uploads, and back when the feedback is sent
        FeedbackServer.stop();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Waits until the failed upload is no longer pending. The server then starts again, so the
        // send itself succeeds.
        await(() -> !form.editView.hasUploadingImage());
        FeedbackServer.start(0);
        form.editView.contentEditText.setText("第三集播放到一半黑屏");
        click(form.editView.commitButton);
        await(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The failed image gives no id, so the sent record carries no image ids.
        assertTrue(FeedbackServer.getRecords(FeedbackServer.KIND_FEEDBACK).get(0).imageIds.isEmpty());
    }

    @Test
    public void anEmptyOrTooShortTextIsRefusedWithItsMessageAndNothingIsSent() {
        FeedbackLauncher.enterFeedback();
        FeedbackMainActivity form = Robolectric.buildActivity(FeedbackMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // Empty text is refused with its own message.
        click(form.editView.commitButton);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // One character between spaces is below the three-character minimum, trimmed or not.
        form.editView.contentEditText.setText(" 卡 ");
        click(form.editView.commitButton);
        assertEquals("反馈内容不能少于3个字", ShadowToast.getTextOfLatestToast());

        // Runs any posted work, so a send started anyway would show up in the records.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FeedbackServer.getRecords().isEmpty());
    }

    @Test
    public void aProblemReportTakesItsTypeFromTheListAndShowsTheSuccessView() throws Exception {
        FeedbackManager.initFeedbackManager(app, false);
        // The source "mine", the memo and the two extension values given here come back in the
        // sent record's fields.
        FeedbackManager.enterProblemActivity(app, "mine", "memo-1", "ext-1", "ext-2");
        ProblemsMainActivity types = Robolectric.buildActivity(ProblemsMainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The type list loads in the background, so this waits for its five entries.
        await(() -> types.listView.getAdapter().getCount() == 5);
        assertEquals("广告问题", ((com.welvalor.sdk.model.AppInfo) types.listView.getAdapter().getItem(1)).getName());
        assertEquals("其他问题", ((com.welvalor.sdk.model.AppInfo) types.listView.getAdapter().getItem(4)).getName());

        // The row at position 1 is sent as problem type 2.
        types.listView.performItemClick(null, 1, 1);
        ProblemsEditActivity edit = Robolectric.buildActivity(ProblemsEditActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        assertEquals("提交问题", edit.editView.commitButton.getText().toString());
        edit.editView.contentEditText.setText("每集开头的广告关不掉");
        click(edit.editView.commitButton);
        // Waits for the success view to replace the edit view.
        await(() -> edit.successView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, edit.editView.getVisibility());

        FeedbackServer.Record sent = FeedbackServer.getRecords(FeedbackServer.KIND_PROBLEM).get(0);
        assertEquals(2, sent.problemType);
        assertEquals("每集开头的广告关不掉", sent.content());
        assertEquals("ext-1", sent.fields.get("feedback_extend"));
        assertEquals("ext-2", sent.fields.get("feedback_extend_two"));
        assertEquals("mine", sent.fields.get("feedback_from"));

        // Within 2 s of clock after success, the screen finishes by itself.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(edit.isFinishing());
    }
}
