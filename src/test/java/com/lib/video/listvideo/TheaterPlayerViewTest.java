/*
 * Hosts ChoiceFragment in a bare AppCompatActivity under Robolectric and checks the home feed
 * against the local test server. The test opens the feed on a linked drama and episode, pauses it
 * with a tap, swipes on to the next drama and keeps a guest's like. The helpers read the feed's
 * current TheaterVideoHolder and give 0 or null while there is none, so awaitPlaying can keep
 * polling.
 */
package com.lib.video.listvideo;

import static com.melvinex.core.framework.TestHost.awaitPlaying;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.common.FastClickDebouncer;

import com.ixdatra.R;
import com.ixdatra.ui.fragment.ChoiceFragment;
import com.lib.video.bean.LoveTheaterHistory;
import com.lib.video.bean.TheaterDrawData;
import com.lib.video.listvideo.holder.TheaterVideoHolder;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import theater.local.TheaterLocalStore;

/**
 * The home feed (ChoiceFragment with its TheaterPlayerView): the draw feed from the app server
 * stand-in, played by the player stand-in on its clock.
 */
@RunWith(RobolectricTestRunner.class)
// the job runs without the app's start (MyApplication's SDK init)
@Config(application = Application.class)
public class TheaterPlayerViewTest {

    private TheaterPlayerView feed;

    @Before
    public void setUp() {
        TestHost.startServer();
        // The debounce time is static, so it is cleared before each test to stop an earlier click
        // from swallowing the first one here.
        FastClickDebouncer.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private int position() {
        TheaterVideoHolder holder = feed.getTheaterHolder();
        return holder == null ? 0 : holder.getBinding().playSeekbar.getProgress();
    }

    private String shownTitle() {
        TheaterVideoHolder holder = feed.getTheaterHolder();
        return holder == null ? null : holder.getBinding().tvVideoName.getText().toString();
    }

    @Test
    public void theFeedPlaysFromTheLinkedEpisodePausesOnTapSwipesOnAndKeepsAGuestsLike() throws Exception {
        Bundle args = new Bundle();
        args.putLong(ChoiceFragment.THEATER_ID_KEY, 1005L);
        args.putInt(ChoiceFragment.SEQUENCE_KEY, 3);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() so onCreate already runs with an AppCompat theme, which
        // AppCompat views require.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChoiceFragment.newInstance(args)).commitNow();
        feed = host.findViewById(R.id.alpv);
        awaitPlaying(() -> position() > 0);
        // The feed starts at drama 1005 from the arguments, and the holder shows that item's
        // title.
        TheaterDrawData first = feed.getData().get(0);
        assertEquals(1005L, first.getSerialId());
        assertEquals(first.getTitle(), shownTitle());

        // a tap pauses: the clock stops
        View screen = feed.getTheaterHolder().getBinding().fmRootTextureview;
        long down = SystemClock.uptimeMillis();
        // DOWN and UP with the same times and point form a single tap at (10, 10).
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        int pausedAt = position();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Progress unchanged over 2000 ms of looper time shows the clock stopped.
        assertEquals(pausedAt, position());

        // an upward swipe plays the next drama of the feed
        RecyclerView list = (RecyclerView) feed.getTheaterHolder().itemView.getParent();
        // The holder's item view sits directly in the feed's RecyclerView, so its parent is the
        // list to swipe.
        TestHost.swipeUp(list);
        TheaterDrawData second = feed.getData().get(1);
        // Both the title and moving progress are required, so the check does not pass on a holder
        // that is bound but not yet playing.
        awaitPlaying(() -> second.getTitle().equals(shownTitle()) && position() > 0);

        // a guest's like is kept on the device
        feed.getTheaterHolder().getBinding().llLove.performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Exactly one love entry, for the second drama, shows the like went to the drama now
        // playing and not to the first.
        assertEquals(Collections.singletonList(new LoveTheaterHistory(second.getSerialId())),
                TheaterLocalStore.INSTANCE.getLoveData("").getList());
        // The feed's data item for the second drama is marked as liked as well.
        assertTrue(feed.getData().get(1).isLike());
    }
}
