/*
 * UI tests of the favourites and watch history fragments, each added into a bare AppCompatActivity
 * against the test server as signed-in user 7. setUp re-enables ButterKnife's shared click gate
 * and stores the session. Data is made through collect and view, which make the same calls as the
 * player and wait for their callback. The screens then load it from the server. part picks an
 * adapter out of the list's ConcatAdapter, item forces a layout so item views exist, and
 * confirmDelete presses delete and confirms in the dialog it opens.
 */
package com.ixdatra.ui.fragment.collect;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.session.UserSessionPrefs;

import com.ixdatra.R;
import com.ixdatra.ui.TheaterInnerActivity;
import com.ixdatra.ui.fragment.collect.favor.FavorItemAdapter;
import com.ixdatra.ui.fragment.collect.favor.FavorKtFragment;
import com.ixdatra.ui.fragment.collect.favor.FavorViewModel;
import com.ixdatra.ui.fragment.collect.favor.FooterFindTheaterAdapter;
import com.ixdatra.ui.fragment.collect.history.HistoryItemAdapter;
import com.ixdatra.ui.fragment.collect.history.HistoryKtFragment;
import com.ixdatra.ui.fragment.theater.bean.Theater;
import com.lib.video.vm.EpisodeDrawViewModel;
import com.melvinex.core.framework.TestHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import butterknife.internal.DebouncingOnClickListener;
import kotlin.Unit;
import com.lib.video.event.TheaterEventReportUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The favourites (FavorKtFragment) and watch history (HistoryKtFragment) screens against the app
 * server stand-in; the rules of their data are in FavorViewModelTest and HistoryViewModelTest.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // a click through ButterKnife (the edit bar, the dialog) blocks further clicks until the
        // main looper runs again; a test that ended right after one leaves them blocked
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The flag is static, so setting it on null reopens clicks for every ButterKnife listener
        // in the process.
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        app = RuntimeEnvironment.getApplication();
        TestHost.startServer();
        // A stored pass id and ticket make the collects and views below run as user 7.
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private static void collect(long serialId) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Waits for any result, true or false, so a failed collect shows up only in the later list
        // assertions.
        new EpisodeDrawViewModel().favorite(serialId, true, ok -> { done.set(ok); return Unit.INSTANCE; });
        await(() -> done.get() != null);
    }

    private static void view(long serialId, int sequence) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        TheaterEventReportUtil.INSTANCE.reportViewHistory(serialId, sequence, 120L, ok -> { done.set(ok); return Unit.INSTANCE; });
        await(() -> done.get() != null);
    }

    private static Fragment show(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The part of the screen's list (a ConcatAdapter) made by the given adapter class, the n-th such. */
    @SuppressWarnings("unchecked")
    private static <T> T part(Fragment screen, Class<T> type, int n) {
        RecyclerView list = screen.requireView().findViewById(R.id.theater_list);
        for (RecyclerView.Adapter<?> adapter : ((ConcatAdapter) list.getAdapter()).getAdapters()) {
            // isInstance is checked first, so n counts down only on matching adapters: for n = 1
            // the first match takes n to 0 and is skipped, and the second is returned.
            if (type.isInstance(adapter) && n-- == 0) return (T) adapter;
        }
        // Reached when the list has fewer than n + 1 adapters of the type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<Long> ids(List<Theater> list) {
        List<Long> ids = new ArrayList<>();
        for (Theater t : list) ids.add(t.getSerial_id());
        return ids;
    }

    /** Lays the list out as on a phone screen and returns the item view at position. */
    private static View item(RecyclerView list, int position) {
        // A 1080 by 6000 pixel exact size is tall enough to bind every item of these short lists
        // in one layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirmDelete(Fragment screen) {
        screen.requireView().findViewById(R.id.btn_favor_delete).performClick();
        // Idling lets the confirm dialog attach; then the confirm button is clicked in every
        // DialogFragment found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment shown : screen.getParentFragmentManager().getFragments()) {
            if (shown instanceof DialogFragment) shown.requireView().findViewById(R.id.fl_confirm).performClick();
        }
    }

    @Test
    public void favouritesListTheCollectedDramasRefreshAndEditModeDeletesTheSelectedOnes() throws Exception {
        collect(1005);
        collect(1010);
        Fragment screen = show(new FavorKtFragment());
        // Index 1: the collected dramas are in the second FavorItemAdapter of the ConcatAdapter.
        FavorItemAdapter dramas = part(screen, FavorItemAdapter.class, 1);
        await(() -> dramas.getItems().size() == 2);
        // Newest first: 1010 was collected after 1005.
        assertEquals(Arrays.asList(1010L, 1005L), ids(dramas.getItems()));
        assertEquals("共收藏2部", ((TextView) screen.requireView().findViewById(R.id.tv_app_slogan)).getText().toString());
        // The footer adapter holds a single item.
        assertEquals(1, part(screen, FooterFindTheaterAdapter.class, 0).getItemCount());

        collect(1020);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) screen.requireView().findViewById(R.id.smart_refresh_layout)).autoRefresh();
        await(() -> dramas.getItems().size() == 3);

        screen.requireView().findViewById(R.id.mEditBtn).performClick();
        ((android.widget.CompoundButton) screen.requireView().findViewById(R.id.mSelectAllOrEmpty)).setChecked(true);
        assertEquals("已选择3个视频", ((TextView) screen.requireView().findViewById(R.id.mSelectedCount)).getText().toString());
        confirmDelete(screen);
        // The list empties only after the server deletes and the screen reloads.
        await(() -> dramas.getItems().isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTheWatchedDramasAddsOneToFavouritesAndDeletes() throws Exception {
        view(1002, 5);
        view(1007, 3);
        Fragment screen = show(new HistoryKtFragment());
        HistoryItemAdapter watched = part(screen, HistoryItemAdapter.class, 0);
        await(() -> watched.getItems().size() == 2);
        // Latest view first: 1007 was reported after 1002.
        assertEquals(Arrays.asList(1007L, 1002L), ids(watched.getItems()));

        RecyclerView list = screen.requireView().findViewById(R.id.theater_list);
        // past the last card, one short line says the list ends
        View end = item(list, 2);
        assertTrue(end.findViewById(R.id.tv_prompt).isShown());
        assertEquals("没有更多了", ((TextView) end.findViewById(R.id.tv_prompt)).getText().toString());
        // The line must be short: under a tenth of the 6000 px list, so below 600 px.
        assertTrue(end.getHeight() < list.getHeight() / 10);
        View first = item(list, 0);
        // Adds drama 1007, the first card, to favourites from its history card.
        first.findViewById(R.id.btn_add_favor).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A separate FavorViewModel reads the server, confirming the add was stored and not just
        // shown.
        FavorViewModel favourites = new FavorViewModel();
        favourites.refresh();
        await(() -> favourites.getResultData().getValue() != null);
        assertEquals(Arrays.asList(1007L), ids(favourites.getResultData().getValue().getDataList()));

        // The card opens the player at the episode stored in history: 1007 at episode 3.
        first.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(1007L, opened.getLongExtra(TheaterInnerActivity.EXTRA_SERIAL_ID, 0));
        assertEquals(3, opened.getIntExtra(TheaterInnerActivity.EXTRA_SEQUENCE, 0));

        screen.requireView().findViewById(R.id.mEditBtn).performClick();
        ((android.widget.CompoundButton) item(list, 1).findViewById(R.id.item_checked)).setChecked(true);
        confirmDelete(screen);
        await(() -> watched.getItems().size() == 1);
        assertEquals(Arrays.asList(1007L), ids(watched.getItems()));
    }
}
