/*
 * Loads roll ads through the SSP SDK that the class rule's server backs, attaches each roll's view
 * to a Robolectric activity, and advances the main looper's clock. The tests check both the
 * listener calls and the tracking the server records. loadRoll is the shared path: it requests the
 * slot, waits for the load callback, registers a listener that logs every callback into calls, and
 * shows the view. Each test then moves the clock past the roll's time thresholds and compares the
 * in-memory log with the server's per-path event counts.
 */
package ad.roll;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRoll;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.SspServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The pre-roll: the SSP's roll ads play one after another in one view (player stand-in), with
 * their start, impression, click and skip/close reported.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RollAdControllerTest {
    /**
     * The rule is static and a ClassRule, so one server serves every test in the class.
     */
    @ClassRule
    public static final SspServerRule ssp = new SspServerRule();
    /**
     * JUnit builds a new instance for each test, so the log starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // This runs before each test because loadRoll needs QySdk's ad client to be set up.
        ssp.startSdk();
    }

    /** Loads the slot's roll, puts its view on an activity and starts listening. */
    private IQyRoll loadRoll(String slot) throws Exception {
        // A one-element array lets the anonymous listener hand the loaded roll back to this
        // method.
        final IQyRoll[] loaded = new IQyRoll[1];
        QySdk.getAdClient().createAdNative(RuntimeEnvironment.getApplication()).loadRollAd(
                QyAdSlot.newQyAdSlot().codeId(slot).build(), new IQYNative.RollAdListener() {
                    public void onRollAdLoad(IQyRoll roll) { loaded[0] = roll; }
                    // A load error lands in calls, and the await below then fails after 10 s
                    // instead of hanging.
                    public void onError(int code, String msg) { calls.add("error " + code); }
                });
        // Waits up to 10,000 ms for onRollAdLoad.
        await(() -> loaded[0] != null, 10_000);
        // Each callback appends one text line, so the tests can compare the exact order of events.
        loaded[0].setRollInteractionListener(new IQyRoll.IRollAdInteractionListener() {
            public void onAdStart(int index) { calls.add("start " + index); }
            public void onAdComplete(int index) { calls.add("complete " + index); }
            public void onAdError(int index) { calls.add("error " + index); }
            public void onAllComplete() { calls.add("all complete"); }
            public void onAdSkipped() { calls.add("skipped"); }
            public void onAdClick(int index, String clickArea) { calls.add("click " + index + " " + clickArea); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(loaded[0].getRollView());
        return loaded[0];
    }

    @Test
    public void preRollIsShownClickedAndSkippedWithItsTracking() throws Exception {
        IQyRoll roll = loadRoll("roll_slot");
        // This slot serves two ads that together last 30,000 ms.
        assertEquals(2, roll.getAdCount());
        assertEquals(30_000, roll.getTotalDuration());
        ViewGroup view = (ViewGroup) roll.getRollView();

        // The clock moves to 3 s, so a click now comes after the impression.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS); // past the impression time (2 s)
        view.performClick();
        // The click starts an activity whose data is the server's landing URL.
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ssp.server.landingUrl(), landing.getDataString());

        // The clock moves on to 6 s in total, past the 5 s after which the skip label shows.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS); // past the skip time (5 s)
        TextView skip = null;
        // Looks for the skip label by its text among the view's direct children. If it is not
        // found, skip stays null and the visibility check fails.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView && "跳过广告".contentEquals(((TextView) child).getText())) {
                skip = (TextView) child;
            }
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Only ad 1 started; the click reports index 1 and area 2, and skipping ends the roll
        // without any complete call.
        assertEquals(List.of("start 1", "click 1 2", "skipped"), calls);

        // Each of these events must reach /track2 exactly once. The /track/tp path gets only
        // start, impression and click, once each.
        String[] events = {"start", "impression", "click", "stop", "close"};
        // Tracking arrives asynchronously, so the counts are read only after every event has been
        // seen.
        await(() -> ssp.server.getEvents().containsAll(List.of(events)), 10_000);
        for (String event : events) {
            assertEquals(event, 1, ssp.server.count("/track2", event));
        }
        assertEquals(1, ssp.server.count("/track/tp", "start"));
        assertEquals(1, ssp.server.count("/track/tp", "impression"));
        assertEquals(1, ssp.server.count("/track/tp", "click"));
        roll.destroy();
    }

    @Test
    public void preRollPlaysItsAdsOneAfterAnotherThenCompletes() throws Exception {
        IQyRoll roll = loadRoll("roll_dur3");

        // 8 s of clock is enough for both ads of this slot to play out.
        ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
        // The first three calls must come in this order. The last two are compared as a set, so
        // their relative order is left open.
        assertEquals(List.of("start 1", "complete 1", "start 2"), calls.subList(0, 3));
        assertEquals(Set.of("complete 2", "all complete"), new HashSet<>(calls.subList(3, calls.size())));

        // Two ads give two starts and two impressions on /track2.
        await(() -> ssp.server.count("/track2", "impression") == 2 && ssp.server.count("/track2", "start") == 2, 10_000);
        roll.destroy();
    }
}
