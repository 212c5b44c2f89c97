/*
 * Checks ImageService end to end under Robolectric: a PNG written to the app's files dir reaches
 * the ImageView through loadFile, a URL to a missing file ends in the error callback, and a blank
 * URL clears the view. Glide decodes off the main thread, so each test calls awaitResult, which
 * idles the main looper until the shared callback has recorded an outcome. setUp attaches a
 * TestBaseApplication before any load, and tearDown resets Glide and BaseApplication.instance so
 * the next test starts fresh.
 */
package com.melvinex.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.TestBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Images reach an ImageView through ImageService and Glide, which decodes on its own threads. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageServiceTest {

    /**
     * Filled by the callback, one entry per outcome. awaitResult stops once this list is
     * non-empty, and the assertions compare the whole list, so an extra callback also fails the
     * test.
     */
    private final List<String> results = new ArrayList<>();
    private final ImageService.Callback callback = new ImageService.Callback() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onError() { results.add("error"); }
    };
    private ImageView imageView;

    @Before
    public void setUp() {
        // The loader asks BaseApplication for the application, which in the app is MyApplication.
        TestBaseApplication.attach(false);
        imageView = new ImageView(RuntimeEnvironment.getApplication());
        // Gives the view a definite size through its layout params. No layout pass runs here, and
        // Glide's view target needs a size before it loads.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
        BaseApplication.instance = null;
    }

    private void awaitResult() throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 s. Each round runs the work posted to the main
        // thread, where the result is delivered, then sleeps to give the background decode time.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle, so that main-thread work queued alongside the callback has run before the
        // assertions read the drawable.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLocalImageFileArrivesInTheImageView() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageService.loadFile(imageView, file, callback);
        awaitResult();

        assertEquals(List.of("success"), results);
        assertNotNull(imageView.getDrawable());
    }

    @Test
    public void aMissingImageReportsAnErrorAndNothingToLoadClearsTheView() throws Exception {
        ImageService.loadUrl(imageView, "file:///no/such/cover.png", callback);
        awaitResult();
        assertEquals(List.of("error"), results);

        imageView.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The URL is only spaces and has no callback. The assertion follows without awaiting, so
        // the view must already be cleared when loadUrl returns.
        ImageService.loadUrl(imageView, "   ");
        assertNull(imageView.getDrawable());
    }
}
