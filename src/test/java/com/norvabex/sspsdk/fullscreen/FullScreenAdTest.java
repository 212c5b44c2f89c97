/*
 * Loads a full-screen ad through the SDK from the class's SSP server, shows it over a Robolectric
 * activity, then clicks its main creative and its close icon. The ad comes back asynchronously
 * into a one-element array, and the test polls until it is set. An interaction listener appends
 * each callback to `calls` so that their order can be checked. The dialog is taken from
 * ShadowDialog after the main looper is idled. Tracking is checked last, by waiting for the server
 * to count each event once.
 */
package com.norvabex.sspsdk.fullscreen;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.SspServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ssp.SspAdServer;

/**
 * The full-screen (interstitial) ad: loaded from the SSP, shown as a dialog over an activity,
 * clicked (the landing page opens) and closed, each with its tracking.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullScreenAdTest {
    /**
     * One server serves every test in the class, because it is a ClassRule.
     */
    @ClassRule
    public static final SspServerRule ssp = new SspServerRule();
    /**
     * Holds the callbacks in the order they arrive. An error from the load or the show adds an
     * "error <code>" entry, which makes the exact list check fail.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Starts the SDK through the rule before each test, ahead of any ad request.
        ssp.startSdk();
    }

    @Test
    public void fullScreenAdIsShownAsADialogClickedToItsLandingPageAndClosedWithItsTracking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The anonymous listener can only capture effectively final locals, so it writes the ad
        // into this array slot.
        final IQyFullScreenAd[] loaded = new IQyFullScreenAd[1];
        QySdk.getAdClient().createAdNative(app).loadFullScreenAd(QyAdSlot.newQyAdSlot().codeId("fs_slot").build(),
                new IQYNative.FullScreenAdListener() {
                    public void onFullScreenAdLoad(IQyFullScreenAd ad) { loaded[0] = ad; }
                    public void onError(int code, String msg) { calls.add("error " + code); }
                });
        // Loading is asynchronous. This polls for up to 10,000 ms until the listener has filled
        // the slot; after an error the slot stays empty and the wait runs to its limit.
        await(() -> loaded[0] != null, 10_000);
        // The listener is set before showAd so that the show callback is recorded.
        loaded[0].setAdInteractionListener(new IQyFullScreenAd.AdInteractionListener() {
            public void onAdShow() { calls.add("show"); }
            public void onAdClick() { calls.add("click"); }
            public void onAdClose() { calls.add("close"); }
            public void onVideoComplete() { calls.add("complete"); }
            public void onError(int code, String msg) { calls.add("error " + code); }
        });

        // setup() takes the activity through create, start and resume, so it can host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loaded[0].showAd(activity);
        // Idling runs the work that showAd posted, so the dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.qy_full_screen_main_creative).performClick();
        // The landing page is expected as an ACTION_VIEW intent started from the application,
        // carrying the server's landing URL.
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(ssp.server.landingUrl(), landing.getDataString());

        dialog.findViewById(R.id.qy_full_screen_ad_close_icon).performClick();
        // Idling again lets the dismissal run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Exactly three callbacks in this order, with no error entries.
        assertEquals(List.of("show", "click", "close"), calls);

        // Tracking goes out in the background, so this waits for the close and click reports. The
        // exact counts that follow then confirm that no event was reported twice.
        await(() -> ssp.server.count("/track2", "close") == 1 && ssp.server.count("/track/tp", "click") == 1, 10_000);
        assertEquals(1, ssp.server.count("/track2", "impression"));
        assertEquals(1, ssp.server.count("/track2", "click"));
        assertEquals(1, ssp.server.count("/track/tp", "impression"));
        // Only the click report on /track/tp is checked for its click area.
        for (SspAdServer.Request r : ssp.server.getTrackingRequests()) {
            if ("click".equals(r.event()) && r.path.equals("/track/tp")) {
                assertEquals("2", r.param("cla")); // the creative: ClickArea.GRAPHIC
            }
        }
    }
}
