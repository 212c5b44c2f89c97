/*
 * Tests FavorViewModel against the test server as signed-in user 7, whose session setUp stores.
 * Three dramas are collected through EpisodeDrawViewModel.favorite, each awaited and asserted
 * true. The first page of two, the next page, and a refresh after a delete through
 * reportDeleteData are then checked. Each step waits until the result LiveData holds a different
 * object than before, compared by identity, so it knows a new response has arrived.
 */
package com.ixdatra.ui.fragment.collect.favor;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.session.UserSessionPrefs;

import com.ixdatra.ui.fragment.theater.bean.Theater;
import com.lib.video.bean.request.EventRequestBean;
import com.lib.video.event.TheaterEventReportUtil;
import com.lib.video.vm.EpisodeDrawViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The favourites screen's data (FavorKtFragment shows it): a signed-in user's collects,
 * made from the player page (EpisodeDrawViewModel.favorite), listed page by page by FavorViewModel
 * from the app server stand-in, and deleted as the screen deletes them.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavorViewModelTest {

    @Before
    public void setUp() {
        TestHost.startServer();
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private static List<Long> ids(List<Theater> list) {
        List<Long> ids = new ArrayList<>();
        for (Theater t : list) ids.add(t.getSerial_id());
        return ids;
    }

    @Test
    public void collectedDramasArePagedNewestFirstAndADeletedOneIsGone() throws Exception {
        EpisodeDrawViewModel player = new EpisodeDrawViewModel();
        // Collected in the order 1005, 1010, 1020, so newest first gives 1020, 1010, 1005.
        for (long id : new long[]{1005, 1010, 1020}) {
            AtomicReference<Boolean> collected = new AtomicReference<>();
            player.favorite(id, true, ok -> { collected.set(ok); return Unit.INSTANCE; });
            await(() -> collected.get() != null);
            assertTrue(collected.get());
        }

        FavorViewModel favor = new FavorViewModel();
        // Page 1 with a size of 2, as the two items asserted below show.
        favor.getListTheater(new ArrayList<>(), 1, 2, false);
        await(() -> favor.getResultData().getValue() != null);
        FavorViewModel.CombinedData first = favor.getResultData().getValue();
        assertEquals(Arrays.asList(1020L, 1010L), ids(first.getDataList()));
        assertTrue(first.getDataList().get(0).is_collect());
        // Three collected items against a page of two, so more data remains.
        assertTrue(first.getHasMoreData());
        assertTrue(first.isFirstPage());
        assertEquals(Integer.valueOf(3), first.getTotalCount());
        // The header's items come from the server and do not depend on what was collected.
        assertEquals(Arrays.asList(1001L, 1003L, 1008L), ids(first.getHeaderOperateData()));
        assertEquals(6, first.getFooterRecommendData().size());
        // The footer recommendations leave out every drama the user has collected.
        assertTrue(Collections.disjoint(ids(first.getFooterRecommendData()), Arrays.asList(1005L, 1010L, 1020L)));
        // Load state 1 marks success.
        assertEquals(Integer.valueOf(1), favor.getLoadState().getValue());

        favor.loadNextPage();
        // Compared by identity: the wait ends only when a new CombinedData replaces the first
        // page.
        await(() -> favor.getResultData().getValue() != first);
        FavorViewModel.CombinedData last = favor.getResultData().getValue();
        // The second page holds the one remaining drama, and hasMore turns false.
        assertEquals(Arrays.asList(1005L), ids(last.getDataList()));
        assertFalse(last.getHasMoreData());
        assertFalse(last.isFirstPage());

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        TheaterEventReportUtil.INSTANCE.reportDeleteData(
                new ArrayList<>(Arrays.asList(new EventRequestBean(1010L, 0, "collect"))),
                ok -> { deleted.set(ok); return Unit.INSTANCE; });
        await(() -> deleted.get() != null);
        assertTrue(deleted.get());
        favor.refresh();
        await(() -> favor.getResultData().getValue() != last);
        // Refresh goes back to the first page, which now holds the two remaining dramas.
        assertEquals(Arrays.asList(1020L, 1005L), ids(favor.getResultData().getValue().getDataList()));
    }
}
