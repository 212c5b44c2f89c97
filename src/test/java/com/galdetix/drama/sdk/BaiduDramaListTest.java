package com.galdetix.drama.sdk;

import static com.melvinex.core.framework.TestHost.awaitPlaying;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobads.cpu.api.CPUDramaDetailActivity;
import com.galdetix.drama.sdk.baidu.BaiduDramaFragment;
import com.galdetix.drama.sdk.data.DataModel;
import com.galdetix.drama.sdk.data.HistoryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.drama.DramaManager;
import drama.ConfigOptions;
import model.HistoryEntry;

/**
 * The Baidu drama list (DramaSdk's Baidu component): dramas page by page from the CPU drama API
 * stand-in, and the dramas watched in its player kept in SQLite (HistoryDao) and shown on top.
 */
@RunWith(RobolectricTestRunner.class)
// the job runs without the app's start (MyApplication's SDK init)
@Config(application = Application.class)
public class BaiduDramaListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DramaSdk.init(app, new ConfigOptions("test"));
        // DramaManager is made once a process, by the first screen that uses it: another test's may
        // have come before DramaSdk.init, as it never does in the app
        DramaManager fresh = new DramaManager();
        DramaManager.getInstance().cpuManager = fresh.cpuManager;
        DramaManager.getInstance().requestParams = fresh.requestParams;
        DataModel.historyItems.clear();
        DataModel.historyCallbacks.clear();
    }

    @Test
    public void theListPagesOnAtItsEndAndAWatchedDramaIsKeptAsHistory() throws Exception {
        BaiduDramaFragment page = (BaiduDramaFragment) DramaSdk.getDramaComponent(IDramaComponent.Source.BAIDU).getFragment();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.ixdatra.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        DramaListFragment list = page.listFragment;
        awaitPlaying(() -> list.adapter != null && list.adapter.dramaList.size() == 10);
        assertEquals(DramaMainAdapter.VIEW_TYPE_CATEGORY, list.adapter.getItemViewType(0));

        // scrolled to its end, the list asks for the next page
        list.recyclerView.smoothScrollToPosition(list.adapter.getItemCount() - 1);
        awaitPlaying(() -> list.adapter.dramaList.size() == 20);
        assertEquals(2, list.page);

        // a drama opened from the list plays in the player and comes back as watched history
        String title = list.adapter.dramaList.get(0).getDramaTitle();
        list.recyclerView.scrollToPosition(1);
        awaitPlaying(() -> list.recyclerView.findViewHolderForAdapterPosition(1) != null);
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitPlaying(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(CPUDramaDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        awaitPlaying(() -> list.adapter.hasHistory());
        assertEquals(DramaMainAdapter.VIEW_TYPE_HISTORY, list.adapter.getItemViewType(0));
        HistoryEntry kept = HistoryDao.query().get(0); // read back from the database
        assertEquals(title, kept.mainTitle);
        assertEquals(list.adapter.dramaList.get(0).getDramaContentId(), kept.contentId);
    }
}
