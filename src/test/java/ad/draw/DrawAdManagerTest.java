package ad.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import ad.AdShellHost;

/** The feed's draw ad (AdVideoHolder's DrawAdManager): a request ends in the caller's callback. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawAdManagerTest {

    @After
    public void tearDown() {
        AdShellHost.stop();
    }

    @Test
    public void aDrawRequestEndsInTheCallerCallback() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app); // the request is counted in the statistics
        AdShellHost.start(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> filled = new ArrayList<>();
        List<View> empty = new ArrayList<>();

        // an empty id asks for the fixed slot: the ad plugin's draw ad, as its view once rendered
        new DrawAdManager().requestDraw(app, "", activity, null, null, view -> {
            filled.add(view);
            return Unit.INSTANCE;
        });
        new DrawAdManager().requestDraw(app, "draw_nofill", activity, null, null, view -> {
            empty.add(view);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals(1, filled.size());
        assertTrue(((TextView) filled.get(0)).getText().toString().contains("102385"));
        // no fill: reported as null
        assertEquals(Collections.singletonList(null), empty);
    }
}
