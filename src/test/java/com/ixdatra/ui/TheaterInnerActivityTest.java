/*
 * Runs the player page with the app's start, the server, agreed privacy and a saved session,
 * opening drama 1003 through TheaterLauncher. The test waits for the episode data and for the
 * player's started state, which is read by reflection from a private playerController field. It
 * then taps through the bottom sheets of the first list item: share, episode list, and more with
 * its report and speed entries. Sheets are found by tag in the episode fragment's child fragment
 * manager. Choosing the third speed stores 1.5, and scrolling past the last episode starts the
 * recommend dialog.
 */
package com.ixdatra.ui;

import org.junit.experimental.categories.Category;
import com.ixdatra.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.UserSessionPrefs;

import com.aliyun.player.IPlayer;
import com.ixdatra.AppHost;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.R;
import com.ixdatra.ui.fragment.EpisodeVideoFragment;
import com.lib.video.listvideo.EpisodePlayerView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import player.ListPlayerController;
import privacy.PrivacyPrefs;
import standin.server.AppServer;
import theater.local.TheaterLocalStore;

/** The player page as a whole: a drama's episodes play, with share, more (speed, report), the episode list and, past the end, the recommend dialog. */
@Category(AppStart.class)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
public class TheaterInnerActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppServer.start(0);
        PrivacyPrefs.setPrivacyAgreed(true);
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        AppHost.after();
    }

    /**
     * Reads the private playerController by reflection. -1 stands for no controller yet and never
     * equals IPlayer.started, so the wait keeps going until one exists and has started.
     */
    private static int playState(EpisodePlayerView player) throws Exception {
        Field field = EpisodePlayerView.class.getDeclaredField("playerController");
        field.setAccessible(true);
        ListPlayerController controller = (ListPlayerController) field.get(player);
        return controller == null ? -1 : controller.getPlayState();
    }

    /**
     * Waits until a fragment with the tag is added, then returns it cast to DialogFragment.
     */
    private static DialogFragment sheet(FragmentManager fm, String tag) throws InterruptedException {
        AppHost.await(() -> fm.findFragmentByTag(tag) != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    @Test
    public void aDramasEpisodesPlayWithShareMoreEpisodesAndTheRecommendDialogAtTheEnd() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        TheaterInnerActivity.TheaterLauncher.start(app, 1003L, 1, true);
        Intent intent = AppHost.started(TheaterInnerActivity.class);
        TheaterInnerActivity page = Robolectric.buildActivity(TheaterInnerActivity.class, intent).setup().get();
        EpisodeVideoFragment episodes = (EpisodeVideoFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fl_video_container);
        EpisodePlayerView player = page.findViewById(R.id.episode_player_iew);
        // The serial id is read only after both the episode data and a visible player are in
        // place.
        AppHost.await(() -> episodes.getEpisodeBean() != null && player.getVisibility() == View.VISIBLE);
        assertEquals(1003L, episodes.getSerialId());
        // Reflection errors are wrapped in AssertionError, which is unchecked, so the wait lambda
        // can throw them.
        AppHost.await(() -> {
            try {
                return playState(player) == IPlayer.started;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        RecyclerView list = page.findViewById(R.id.rl_video_list);
        AppHost.await(() -> list.getChildCount() > 0);
        // The share, entry and more buttons are all taken from the first laid-out item of the
        // list.
        View item = list.getChildAt(0);
        FragmentManager sheets = episodes.getChildFragmentManager();
        AppHost.tap(item.findViewById(R.id.ll_share));
        sheet(sheets, "ShareBottomShellFragment").dismiss();
        AppHost.tap(item.findViewById(R.id.ll_theater_entry));
        sheet(sheets, "theaterInnerActivity_episodeBottomShellFragment").dismiss();

        AppHost.tap(item.findViewById(R.id.ll_report));
        DialogFragment more = sheet(sheets, "MoreBottomShellFragment");
        // The report row of the more sheet opens the report sheet, which is then dismissed.
        AppHost.tap(more.getDialog().findViewById(R.id.ll_report_speed));
        sheet(sheets, "ReportBottomShellFragment").dismiss();
        AppHost.tap(item.findViewById(R.id.ll_report));
        more = sheet(sheets, "MoreBottomShellFragment");
        AppHost.tap(more.getDialog().findViewById(R.id.ll_more_speed));
        DialogFragment speed = sheet(sheets, "SpeedBottomShellFragment");
        RecyclerView speeds = speed.getDialog().findViewById(R.id.rv_report_bottom_pop);
        // Five speed rows are expected; before any choice, the first one carries the tick with a
        // drawable.
        AppHost.await(() -> speeds.getChildCount() == 5);
        ImageView tick = speeds.getChildAt(0).findViewById(R.id.iv_tick);
        assertTrue(tick.isShown() && tick.getDrawable() != null);
        // The third row selects 1.5, which TheaterLocalStore must then return.
        AppHost.tap(speeds.getChildAt(2));
        assertEquals(1.5f, TheaterLocalStore.INSTANCE.getVideoSpeed(), 0f);

        // past the last episode (the player's next after the last): the recommend dialog
        player.scrollToEpisode(list.getAdapter().getItemCount(), false);
        // Only the started intent for RecommendDialogActivity is checked; that activity itself is
        // never built.
        assertNotNull(AppHost.started(RecommendDialogActivity.class));
    }
}
