/*
 * Loads reward video ads through the SDK, shows them over a host activity and drives the reward
 * screen by advancing the main looper's clock. The three tests cover a full play, a give-up from
 * the exit dialog and a server-verified reward. The showRewardAd helper does the shared load,
 * listener and show steps and returns the screen's controller. JUnit builds a new instance for
 * each test, so `calls` and `rewards` start empty every time, while the server is shared by the
 * whole class. Each test ends by taking the screen through pause, stop and destroy.
 */
package com.norvabex.sspsdk.ssp.activity;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.SspServerRule;
import com.norvabex.sspsdk.card.TrueViewLayout;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The reward video ("true view") screen: an SSP reward ad loaded through the SDK plays its creative
 * in the player stand-in, counts down to the reward, grants it once, shows the end card, reports
 * its tracking and closes.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QyTrueViewActivityTest {
    /**
     * One server for all tests in the class, because it is a ClassRule.
     */
    @ClassRule
    public static final SspServerRule ssp = new SspServerRule();
    /**
     * Callback names in the order they fire. Errors appear as "error" or "videoError" entries,
     * which break the exact list checks.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The params map of each onRewardVerify call, in order. The verify test reads "verifyType",
     * "checkInfo" and "impressionId" from these maps.
     */
    private final List<HashMap<String, Object>> rewards = new ArrayList<>();

    @Before
    public void setUp() {
        ssp.startSdk();
    }

    /** Loads the slot's reward ad, shows it and returns the started reward screen, playing. */
    private ActivityController<QyTrueViewActivity> showRewardAd(String slot) throws Exception {
        // The listener can only capture effectively final locals, so it writes the ad into this
        // array slot.
        final IQyRewardVideoAd[] loaded = new IQyRewardVideoAd[1];
        QySdk.getAdClient().createAdNative(RuntimeEnvironment.getApplication()).loadRewardVideoAd(
                QyAdSlot.newQyAdSlot().codeId(slot).build(), new IQYNative.RewardVideoAdListener() {
                    public void onRewardVideoAdLoad(IQyRewardVideoAd ad) { loaded[0] = ad; }
                    public void onError(int code, String msg) { calls.add("error " + code); }
                });
        // Waits up to 10,000 ms for the asynchronous load.
        await(() -> loaded[0] != null, 10_000);
        loaded[0].setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
            public void onAdShow() { calls.add("show"); }
            public void onAdNextShow() { calls.add("next"); }
            public void onAdClick() { calls.add("click"); }
            public void onVideoComplete() { calls.add("complete"); }
            public void onVideoError(int code, String msg) { calls.add("videoError " + code); }
            public void onAdClose() { calls.add("close"); }
            public void onRewardVerify(HashMap<String, Object> params) { calls.add("reward"); rewards.add(params); }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Returns true when the ad is shown. Afterwards isValid is false, so the same ad cannot be
        // shown a second time.
        assertTrue(loaded[0].showRewardVideoAd(host));
        assertFalse("an ad is shown once", loaded[0].isValid());
        // Hands back the controller of the reward screen that the show started, as the rule tracks
        // it.
        return SspServerRule.rewardScreen();
    }

    @Test
    public void rewardVideoPlaysCountsDownGrantsTheRewardShowsTheEndCardReportsAndCloses() throws Exception {
        // The slot's reward falls at 3 s and the ad ends at 5 s, as the later steps expect.
        ActivityController<QyTrueViewActivity> controller = showRewardAd("rv_reward3_dur5");
        QyTrueViewActivity screen = controller.get();
        TrueViewLayout layout = screen.getTrueViewLayout();
        // Playback is already on before the clock moves.
        assertTrue(layout.playing);

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // position 2 s: 1 s to the reward
        assertTrue(layout.countDownButton.getText().toString().startsWith("1s后可领取奖励"));
        // With 1 s still left on the countdown, no reward has been granted yet.
        assertFalse(calls.contains("reward"));

        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS); // past the reward (3 s) and the ad's end (5 s)
        // The reward is granted once, even though the clock passes both the reward point and the
        // end.
        assertEquals(1, rewards.size());
        // At the end the screen is closing: the award card replaces the player and the close image
        // appears.
        assertTrue(layout.closing.get());
        assertEquals(View.VISIBLE, layout.awardCard.getVisibility());
        assertEquals(View.GONE, layout.playerView.getVisibility());
        assertEquals(View.VISIBLE, layout.closeImage.getVisibility());

        // Clicking the close image finishes the screen. The callback list checks the order show,
        // reward, complete, close.
        layout.closeImage.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("show", "reward", "complete", "close"), calls);

        String[] events = {"start", "impression", "incentive", "complete", "stop", "close"};
        // Reports are sent in the background, so this waits for every event plus the incentiveTask
        // report. The loop then checks that each was counted exactly once.
        await(() -> ssp.server.getEvents().containsAll(List.of(events))
                && ssp.server.count("/track/tp", "incentiveTask") == 1, 10_000);
        for (String event : events) {
            assertEquals(event, 1, ssp.server.count("/track2", event));
        }
        assertEquals(1, ssp.server.count("/track/tp", "start"));
        assertEquals(1, ssp.server.count("/track/tp", "impression"));
        assertEquals(1, ssp.server.count("/track/transparent", "start"));
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingFromTheExitDialogBeforeTheRewardReportsASkipAndGrantsNothing() throws Exception {
        ActivityController<QyTrueViewActivity> controller = showRewardAd("rv_reward3_dur5");
        QyTrueViewActivity screen = controller.get();
        // One second in is still before the 3 s reward.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        // Back pressed before the reward opens the exit dialog instead of finishing the screen.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Takes the first child of the dialog's content frame, and uses its last child as the
        // give-up button. A change to that dialog's layout breaks this lookup.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        TextView giveUp = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("放弃奖励", giveUp.getText().toString());
        giveUp.performClick();

        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());
        // Moves the clock past both the reward and the end. The finished screen fires nothing
        // more, so only show and close remain.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("show", "close"), calls);
        await(() -> ssp.server.count("/track2", "skip") == 1 && ssp.server.count("/track2", "close") == 1, 10_000);
        // A skip is reported in place of the incentive.
        assertEquals(0, ssp.server.count("/track2", "incentive"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aServerVerifiedRewardIsAnnouncedAheadThenGrantedWithItsIdsAndReportedOnce() throws Exception {
        ActivityController<QyTrueViewActivity> controller = showRewardAd("rv_verify_reward3_dur5");

        // With the reward at 3 s, the pre announcement is due at 1 s.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // past 1 s: 2 s (verifyAdvanceTime) before the reward
        // The pre announcement has already come through onRewardVerify, well before the reward
        // itself.
        assertEquals(1, rewards.size());
        assertEquals("pre", rewards.get(0).get("verifyType"));
        assertTrue(String.valueOf(rewards.get(0).get("checkInfo")).contains("/track/transparent?ev=incentiveTask"));
        // The incentive report is sent at the time of the pre announcement.
        await(() -> ssp.server.count("/track2", "incentive") == 1, 10_000);

        // Passes the 3 s reward and the 5 s end.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        // The real grant is the second onRewardVerify call, and it carries the impression id.
        assertEquals(2, rewards.size());
        assertEquals("real", rewards.get(1).get("verifyType"));
        assertTrue(String.valueOf(rewards.get(1).get("impressionId")).endsWith("_imp0"));
        await(() -> ssp.server.count("/track2", "stop") == 1, 10_000);
        // Leaves time for a late second incentive report to arrive. The counts that follow check
        // that the real grant did not report again.
        Thread.sleep(300);
        assertEquals(1, ssp.server.count("/track2", "incentive"));
        assertEquals(1, ssp.server.count("/track/tp", "incentiveTask"));
        controller.pause().stop().destroy();
    }
}
