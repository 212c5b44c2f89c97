package ad.draw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.tencent.mmkv.MMKV;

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

/** The feed's draw ad (AdVideoHolder's DrawAdManager): a request ends in the caller's callback. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawAdManagerTest {

    @Test
    public void aDrawRequestEndsInTheCallerCallback() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app); // the request is counted in the statistics
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<View> answers = new ArrayList<>();
        DrawAdManager manager = new DrawAdManager();

        manager.requestDraw(app, "", activity, null, null, view -> {
            answers.add(view);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // draw ads load only through the ad plugin (not in this build): no view, reported as null
        assertEquals(Collections.singletonList(null), answers);
    }
}
