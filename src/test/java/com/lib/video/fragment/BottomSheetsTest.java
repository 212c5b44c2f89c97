/*
 * Drives the episode page's bottom sheets in Robolectric against the local test server. Each test
 * opens TheaterInnerActivity through open, which blocks until the player view has a holder and its
 * seek bar has moved. The test then clicks the holder's buttons and waits for each sheet with
 * sheet and for its list rows with row. Sheets are found by fragment tag in the child fragment
 * manager of the fragment in fl_video_container, so the tags here must match the ones the page
 * uses. setUp starts the server and clears the click debounce before every test, and tearDown
 * stops the server.
 */
package com.lib.video.fragment;

import static com.melvinex.core.framework.TestHost.awaitPlaying;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.FastClickDebouncer;
import app.session.UserSessionPrefs;

import com.ixdatra.ui.TheaterInnerActivity;
import com.lib.video.listvideo.EpisodePlayerView;
import com.lib.video.listvideo.holder.EpisodeVideoHolder;
import com.video.library.R;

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

import theater.local.TheaterLocalStore;

/**
 * The episode page's bottom sheets, opened from the player's own buttons: the episode picker, the
 * speed list (through the "more" sheet) and the report form.
 */
@RunWith(RobolectricTestRunner.class)
// the job runs without the app's start (MyApplication's SDK init)
@Config(application = Application.class)
public class BottomSheetsTest {

    private TheaterInnerActivity page;
    private EpisodePlayerView player;

    @Before
    public void setUp() {
        TestHost.startServer();
        // The debounce's last click time is static and outlives a test, so without this reset the
        // first click of a test could be dropped as too fast.
        FastClickDebouncer.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private void open(long serialId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheaterInnerActivity.class)
                .putExtra(TheaterInnerActivity.EXTRA_SERIAL_ID, serialId)
                .putExtra(TheaterInnerActivity.EXTRA_CONTINUE, false);
        // setup() runs the activity through create, start and resume, so the page is on screen
        // before the waits; EXTRA_CONTINUE is false, so no resume from history is asked for.
        page = Robolectric.buildActivity(TheaterInnerActivity.class, intent).setup().get();
        awaitPlaying(() -> page.findViewById(com.ixdatra.R.id.episode_player_iew) != null
                && ((EpisodePlayerView) page.findViewById(com.ixdatra.R.id.episode_player_iew)).getEpisodeHolder() != null);
        player = page.findViewById(com.ixdatra.R.id.episode_player_iew);
        // Progress above zero shows playback has started; the speed test measures progress from
        // this point.
        awaitPlaying(() -> player.getVideoListBind().playSeekbar.getProgress() > 0);
    }

    private EpisodeVideoHolder holder() {
        return player.getEpisodeHolder();
    }

    /** The sheet shown under tag by the episode fragment, once its dialog is up. */
    private Dialog sheet(String tag) throws InterruptedException {
        Fragment episodes = page.getSupportFragmentManager().findFragmentById(com.ixdatra.R.id.fl_video_container);
        // The sheet is shown through a fragment transaction, so the fragment, its dialog and
        // isShowing may appear only after later looper turns; the wait polls until all three hold.
        awaitPlaying(() -> {
            Fragment f = episodes.getChildFragmentManager().findFragmentByTag(tag);
            return f != null && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        });
        return ((DialogFragment) episodes.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static View row(Dialog dialog, int listId, int position) throws InterruptedException {
        RecyclerView list = dialog.findViewById(listId);
        // Rows are bound during layout, so the holder at a position can be null until the list has
        // laid out; positions are zero-based, so 4 is the fifth row.
        awaitPlaying(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theEpisodePickerJumpsToThePickedEpisode() throws Exception {
        open(1003L);
        assertEquals("第1集", holder().getBinding().tvSequenceTitle.getText().toString());
        holder().getBinding().llTheaterEntry.performClick();
        Dialog picker = sheet("theaterInnerActivity_episodeBottomShellFragment");
        row(picker, R.id.rl_episode_bottom_pop, 4).findViewById(R.id.btn_episode_select).performClick();
        // The picker closes before the page rebinds its holder, which is why the next wait checks
        // holder() for null.
        awaitPlaying(() -> !picker.isShowing());
        awaitPlaying(() -> holder() != null && "第5集".equals(holder().getBinding().tvSequenceTitle.getText().toString()));
    }

    @Test
    public void theSpeedPickedInTheMoreSheetIsKeptAndPlayed() throws Exception {
        open(1003L);
        // llReport opens the more sheet, from which both the speed list and the report form are
        // reached.
        holder().getBinding().llReport.performClick();
        sheet("MoreBottomShellFragment").findViewById(R.id.ll_more_speed).performClick();
        Dialog speeds = sheet("SpeedBottomShellFragment");
        row(speeds, R.id.rv_report_bottom_pop, 2).performClick(); // 1.5
        // The speed list closes on the click itself, so no wait is needed before this check.
        assertFalse(speeds.isShowing());
        awaitPlaying(() -> TheaterLocalStore.INSTANCE.getVideoSpeed() == 1.5f);
        int from = player.getVideoListBind().playSeekbar.getProgress();
        // At 1.5x, 2000 ms of looper time moves progress by 1.5 × 2000 = 3000, allowing 100 either
        // way.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(3000, player.getVideoListBind().playSeekbar.getProgress() - from, 100);
    }

    @Test
    public void aReportNeedsATypeAndAReasonAndIsTakenOnce() throws Exception {
        // A pass id and ticket make the viewer signed in for the report.
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
        open(1006L);
        // The same report is sent twice and each pass expects its own final toast, so the second
        // submission of the same report is answered differently from the first.
        for (String answer : new String[]{"已提交", "已经举报过了"}) {
            // The second round's clicks come soon after the first round's on the wall clock, so
            // the debounce is cleared for each round.
            FastClickDebouncer.lastClickTime = 0;
            holder().getBinding().llReport.performClick();
            sheet("MoreBottomShellFragment").findViewById(R.id.ll_report_speed).performClick();
            Dialog report = sheet("ReportBottomShellFragment");
            // Submitting with no type chosen gives a toast and leaves the form open, so the same
            // dialog is used for the next steps.
            report.findViewById(R.id.btn_submit).performClick();
            assertEquals("未选择举报类型", ShadowToast.getTextOfLatestToast());
            row(report, R.id.rl_report_bottom_pop, 2).findViewById(R.id.btn_report_select).performClick();
            report.findViewById(R.id.btn_submit).performClick();
            assertEquals("未提交具体原因", ShadowToast.getTextOfLatestToast());
            ((EditText) report.findViewById(R.id.et_content)).setText("剧情不适");
            report.findViewById(R.id.btn_submit).performClick();
            assertFalse(report.isShowing());
            // The answer comes back from the server asynchronously, so the toast is awaited rather
            // than read at once.
            awaitPlaying(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
