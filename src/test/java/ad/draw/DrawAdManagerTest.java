package ad.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import ad.AdShellHost;
import com.melvinex.core.framework.TestHost;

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

        // the feed's slot: the ad plugin loads the draw ad of the network the settings name (GDT), as its view once rendered
        new DrawAdManager().requestDraw(app, "feed_draw", activity, null, null, view -> {
            filled.add(view);
            return Unit.INSTANCE;
        });
        // an empty id asks for the fixed slot, to which the settings give no network: no fill
        new DrawAdManager().requestDraw(app, "", activity, null, null, view -> {
            empty.add(view);
            return Unit.INSTANCE;
        });
        TestHost.awaitPlaying(() -> filled.size() == 1 && empty.size() == 1);

        assertTrue(TestHost.texts(filled.get(0)).contains("GDT express\nslot gdt_feed_draw"));
        // no fill: reported as null
        assertEquals(Collections.singletonList(null), empty);
    }
}
