/*
 * Drives RecommendDialogActivity under Robolectric against the local server that TestHost starts,
 * with a saved pass id and ticket and emptied TheaterIdHistory lists. The dialog is opened through
 * its companion start method and built from the recorded intent. A tapped recommendation or a
 * swipe up records a TheaterInnerActivity intent, whose serial id the tests read, and finishes the
 * dialog. With the server stopped, the failed load closes the dialog and opens the pending drama.
 */
package com.ixdatra.ui;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.session.UserSessionPrefs;

import com.lib.video.listvideo.process.TheaterIdHistory;
import com.melvinex.core.framework.TestHost;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;

/**
 * The dialog at the end of a drama (RecommendDialogActivity) against the app server stand-in: its
 * recommendations (whose rules RecommendDialogViewModelTest checks) open a drama, and the next
 * pending drama opens on a swipe up or when there is nothing to recommend.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendDialogActivityTest {

    /**
     * The Robolectric application; start calls and the intent reads both go through its
     * started-activity queue.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.startServer();
        // Pass id 7 and its ticket are saved before any of the dialog's requests.
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
        // Both lists are reached statically, so they are cleared before each test to begin with no
        // recent or pending ids.
        TheaterIdHistory.recentIds.clear();
        TheaterIdHistory.pendingIds.clear();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private RecommendDialogActivity open() {
        RecommendDialogActivity.Companion.start(app);
        return Robolectric.buildActivity(RecommendDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private long openedSerialId() {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TheaterInnerActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getLongExtra(TheaterInnerActivity.EXTRA_SERIAL_ID, 0);
    }

    @Test
    public void aTappedRecommendationOpensItsDramaAndASwipeUpOpensTheNextPendingOne() throws Exception {
        RecommendDialogActivity dialog = open();
        // The test waits for six recommendations, after which the content area must be visible.
        await(() -> dialog.getAdapter().getItems().size() == 6);
        assertEquals(View.VISIBLE, dialog.getBinding().llRecomContent.getVisibility());

        RecyclerView grid = dialog.getBinding().rlRecommend;
        // Measured and laid out so holders exist; 1080 by 3000 pixels leaves room for position 2.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 3000);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The serial id of the third item must be the one sent to the player page, and the dialog
        // finishes.
        assertEquals(dialog.getAdapter().getItems().get(2).getSerialId(), openedSerialId());
        assertTrue(dialog.isFinishing());

        // A pending id is queued before the second open, so the swipe has a drama to open.
        TheaterIdHistory.INSTANCE.addPending(1012L);
        RecommendDialogActivity again = open();
        long now = SystemClock.uptimeMillis();
        // A down event at y 1500 followed by an up event at y 300, a tenth of a second later,
        // makes a 1200 pixel upward move.
        again.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 1500, 0));
        again.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 300, 0));
        assertEquals(1012L, openedSerialId());
        assertTrue(again.isFinishing());
    }

    @Test
    public void withNothingToRecommendTheDialogClosesAndTheNextPendingDramaPlays() throws Exception {
        // Stopping the server makes the recommendation request fail.
        AppServer.stop();
        TheaterIdHistory.INSTANCE.addPending(1004L);
        RecommendDialogActivity dialog = open();
        // the failed request closes the dialog after 500 ms
        await(() -> { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); return dialog.isFinishing(); });
        // The toast appears, and the pending id 1004 queued above is the drama that opens.
        assertEquals("当前内容已播完，为您推荐下一个内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1004L, openedSerialId());
    }
}
