/*
 * Plays one drama's episodes on TheaterInnerActivity in Robolectric against the local test server
 * and checks what the viewer's touches and clicks do. open builds the page through an
 * ActivityController kept in page, so a test can later drive it to destroy. It then waits for the
 * player view to be visible and for the seek bar to pass zero. The helpers read state off the
 * player: position is the seek bar progress in milliseconds, shownEpisode is the current holder's
 * sequence title, and touch sends one event at a view's centre. Time passes only when a test idles
 * the main looper, which is how speeds and pauses are measured here.
 */
package com.lib.video.listvideo;

import static com.melvinex.core.framework.TestHost.awaitPlaying;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.common.FastClickDebouncer;
import app.session.UserSessionPrefs;

import com.ixdatra.R;
import com.ixdatra.ui.TheaterInnerActivity;
import com.aliyun.player.AliPlayer;
import com.lib.video.bean.EpisodeData;
import com.lib.video.bean.LoveTheaterHistory;
import com.lib.video.bean.ViewTheaterHistory;
import com.lib.video.listvideo.holder.EpisodeVideoHolder;
import com.lib.video.vm.EpisodeDrawViewModel;
import com.video.library.databinding.LayoutVideoEpisodeListBinding;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ad.AdShellHost;
import theater.local.TheaterLocalStore;

/**
 * The episode page (TheaterInnerActivity with EpisodeVideoFragment and its EpisodePlayerView): a
 * drama's episodes from the app server stand-in, played by the player stand-in on its clock.
 */
@RunWith(RobolectricTestRunner.class)
// the job runs without the app's start (MyApplication's SDK init)
@Config(application = Application.class)
public class EpisodePlayerViewTest {

    private EpisodePlayerView player;
    private ActivityController<TheaterInnerActivity> page;

    @Before
    public void setUp() {
        TestHost.startServer();
        // Cleared because the debounce time is static and would otherwise hold a click made in an
        // earlier test.
        FastClickDebouncer.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * sequence names the episode to open and continuePlay asks the page to resume from saved
     * history, which the first test shows wins over sequence.
     */
    private void open(long serialId, int sequence, boolean continuePlay) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheaterInnerActivity.class)
                .putExtra(TheaterInnerActivity.EXTRA_SERIAL_ID, serialId)
                .putExtra(TheaterInnerActivity.EXTRA_SEQUENCE, sequence)
                .putExtra(TheaterInnerActivity.EXTRA_CONTINUE, continuePlay);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a touch screen, as the user's
        page = Robolectric.buildActivity(TheaterInnerActivity.class, intent).setup();
        awaitPlaying(() -> page.get().findViewById(R.id.episode_player_iew) != null
                && page.get().findViewById(R.id.episode_player_iew).getVisibility() == View.VISIBLE);
        player = page.get().findViewById(R.id.episode_player_iew);
        // Progress above zero means the episode has loaded and its clock has ticked at least once.
        awaitPlaying(() -> position() > 0);
    }

    /** The receivers that watch the network for the page's mobile-data notices. */
    private static long networkWatches() {
        // Counts registered receivers whose filter has CONNECTIVITY_ACTION; the shadow application
        // keeps a receiver until it is unregistered, so a count of zero after destroy shows the
        // page let go of every one.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count();
    }

    private LayoutVideoEpisodeListBinding bars() {
        return player.getVideoListBind();
    }

    private int position() {
        return bars().playSeekbar.getProgress();
    }

    private String shownEpisode() {
        EpisodeVideoHolder holder = player.getEpisodeHolder();
        // Null while the list has no episode holder, as between swipes, so awaits can poll it.
        return holder == null ? null : holder.getBinding().tvSequenceTitle.getText().toString();
    }

    private static void touch(View view, int action, long downTime) {
        // DOWN and UP must share downTime to form one gesture; the point is the view's centre, and
        // the event goes back to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aGuestResumesFromLocalHistoryPausesOnTapSpeedsUpOnLongPressAndSeeks() throws Exception {
        // History for episode 3 at 12 000 ms; with continuePlay true the page opens there even
        // though the sequence extra asks for 1.
        TheaterLocalStore.INSTANCE.saveHistory(new ViewTheaterHistory(1002L, 3, 1000L, 12_000L));
        open(1002L, 1, true);
        assertEquals("第3集", shownEpisode());
        assertTrue("resumed at " + position(), position() >= 12_000);
        EpisodeVideoHolder holder = player.getEpisodeHolder();
        View screen = holder.getBinding().rootTextureView;

        // a tap pauses (the play icon shows and the clock stops), a second tap plays on
        long down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, down);
        touch(screen, MotionEvent.ACTION_UP, down);
        // Idling 400 ms lets the work the tap posted on the main looper run before the icon is
        // checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(holder.getBinding().ivPlayIcon.isShown());
        int pausedAt = position();
        // With the clock stopped, 2000 ms more of looper time must leave progress where it was.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(pausedAt, position());
        // the pause keeps the episode and its position as the guest's history (what the page resumes from)
        ViewTheaterHistory kept = TheaterLocalStore.INSTANCE.getSortedHistoryData().getList().get(0);
        // Only drama 1002 has history in this test, so the first sorted entry is the one the pause
        // updated.
        assertEquals(Integer.valueOf(3), kept.getSequence());
        // The saved view time may differ from the shown progress by up to 600 ms.
        assertEquals(pausedAt, kept.getViewTime(), 600);
        assertTrue(TheaterLocalStore.INSTANCE.getEpisodeViewSequence(1002L).getList().contains(3));
        down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, down);
        touch(screen, MotionEvent.ACTION_UP, down);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(holder.getBinding().ivPlayIcon.isShown());

        // holding the finger down plays at the press speed (1.5x) and says so; lifting it ends that
        down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, down);
        // Holding for 500 ms makes the press a long one, which brings up the speed-up banner.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(bars().llPressSpeedUp.isShown());
        assertEquals("1.5X  快进中", bars().tvPressSpeedUp.getText().toString());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // a whole clock tick at the new speed
        int from = position();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // 1.5 × 2000 ms of looper time gives 3000 ms of progress, within 100.
        assertEquals(3000, position() - from, 100);
        touch(screen, MotionEvent.ACTION_UP, down);
        // The banner hides on the lift itself, before any looper time passes.
        assertFalse(bars().llPressSpeedUp.isShown());
        // One more tick lets normal speed take hold, so the next 2000 ms of looper time give 2000
        // of progress.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        from = position();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(2000, position() - from, 100);

        // dragging the seek bar to 80 % jumps there
        View seekArea = (View) bars().playSeekbar.getParent();
        down = SystemClock.uptimeMillis();
        // The drag starts at 20 % of the width and ends at 80 %, at y 5 inside the bar's area; the
        // expected 24 000 ms is 80 % of a 30 000 ms episode, so the jump follows the lift point,
        // not the press point.
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, seekArea.getWidth() * 0.2f, 5, 0);
        seekArea.dispatchTouchEvent(press);
        MotionEvent drag = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, seekArea.getWidth() * 0.8f, 5, 0);
        seekArea.dispatchTouchEvent(drag);
        MotionEvent lift = MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, seekArea.getWidth() * 0.8f, 5, 0);
        seekArea.dispatchTouchEvent(lift);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // A 2000 ms margin covers the clock ticks that pass after the jump.
        assertTrue("seeked to " + position(), Math.abs(position() - 24_000) < 2_000);
        // Seeking must keep the same episode.
        assertEquals("第3集", shownEpisode());

        // a guest's like and collect are kept on the device and counted on the page
        String likes = holder.getBinding().tvLoveCount.getText().toString();
        String collects = holder.getBinding().tvCollectCount.getText().toString();
        holder.getBinding().llLove.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        FastClickDebouncer.lastClickTime = 0; // the debounce reads the wall clock
        holder.getBinding().llCollect.performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // Exactly one love entry, for drama 1002, shows the guest's like was stored once on the
        // device.
        assertEquals(Collections.singletonList(new LoveTheaterHistory(1002L)),
                TheaterLocalStore.INSTANCE.getLoveData("").getList());
        assertTrue(TheaterLocalStore.INSTANCE.isCollected("1002"));
        // The counts are parsed as numbers, so each must rise by exactly one.
        assertEquals(Long.parseLong(likes) + 1, Long.parseLong(holder.getBinding().tvLoveCount.getText().toString()));
        assertEquals(Long.parseLong(collects) + 1, Long.parseLong(holder.getBinding().tvCollectCount.getText().toString()));

        // leaving the page stops its watch of the network
        assertTrue(networkWatches() > 0);
        // Driving the controller through pause, stop and destroy runs the page's teardown in
        // lifecycle order.
        page.pause().stop().destroy();
        assertEquals(0, networkWatches());
    }

    @Test
    public void aSignedInViewerSwipesOnThePlayerGoesOnByItselfAndLikesAndCollectsOnTheServer() throws Exception {
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
        // With continuePlay false the drama opens at the requested first episode.
        open(1004L, 1, false);
        assertEquals("第1集", shownEpisode());

        // an upward swipe brings the next episode, which plays from its start
        RecyclerView list = bars().rlVideoList;
        TestHost.swipeUp(list);
        awaitPlaying(() -> "第2集".equals(shownEpisode()) && position() > 0);
        // Under 2000 ms shows the new episode began at its start rather than carrying over the old
        // position.
        assertTrue(position() < 2_000);

        // at the end of an episode the next one follows
        ShadowLooper.idleMainLooper(AliPlayer.DEFAULT_DURATION_MS, TimeUnit.MILLISECONDS);
        // Idling the player's default duration above plays episode 2 to its end, after which the
        // page must move to episode 3 by itself.
        awaitPlaying(() -> "第3集".equals(shownEpisode()) && position() > 0);

        EpisodeVideoHolder holder = player.getEpisodeHolder();
        String likes = holder.getBinding().tvLoveCount.getText().toString();
        String collects = holder.getBinding().tvCollectCount.getText().toString();
        holder.getBinding().llLove.performClick();
        // A signed-in like goes to the server, so the count changes only after its reply; waiting
        // for the change, not a fixed idle, catches it.
        awaitPlaying(() -> !likes.equals(holder.getBinding().tvLoveCount.getText().toString()));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        FastClickDebouncer.lastClickTime = 0; // the debounce reads the wall clock
        holder.getBinding().llCollect.performClick();
        awaitPlaying(() -> !collects.equals(holder.getBinding().tvCollectCount.getText().toString()));

        // A fresh view model loads from the server, so the checks below see what the server stored
        // and not the page's own state.
        EpisodeDrawViewModel server = new EpisodeDrawViewModel();
        server.loadEpisodes(1004L);
        // Status 1 is posted once the episodes have loaded.
        awaitPlaying(() -> Integer.valueOf(1).equals(server.getStatusLiveData().getValue()));
        EpisodeData stored = server.getCombinedLiveData().getValue().getData().getEpisodeList().get(0).getEpisodeData();
        assertTrue(stored.isLike());
        assertTrue(stored.isCollect());
    }

    @Test
    public void afterEveryFifthEpisodeTheFeedShowsTheDrawAdOfTheSlotsNetworkThenTheNextEpisode() throws Exception {
        // The ad plugin is started before the page opens so the feed can load its ad row; stopping
        // it in finally keeps it out of later tests even when an assertion fails.
        AdShellHost.start(RuntimeEnvironment.getApplication());
        try {
            // Starting at episode 5 puts the ad row that follows it one swipe away.
            open(1004L, 5, false);
            assertEquals("第5集", shownEpisode());

            // the server's ad row after episode 5: the ad plugin loads its draw slot from the network the settings name
            TestHost.swipeUp(bars().rlVideoList);
            // The ad holder's texts must name the network and slot the settings chose for the draw
            // ad.
            awaitPlaying(() -> player.getAdHolder() != null
                    && TestHost.texts(player.getAdHolder().getViewBinding().adWrapperRoot).contains("GDT express\nslot gdt_feed_draw"));

            // A second swipe passes the ad and lands on episode 6, so the ad sat between episodes
            // 5 and 6.
            TestHost.swipeUp(bars().rlVideoList);
            awaitPlaying(() -> "第6集".equals(shownEpisode()) && position() > 0);
        } finally {
            AdShellHost.stop();
        }
    }
}
