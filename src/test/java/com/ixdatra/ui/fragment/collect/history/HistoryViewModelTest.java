/*
 * Tests HistoryViewModel against the test server. The first test signs in as user 7, reports two
 * views, lists them and then deletes one; the second runs as a guest with no session, expects the
 * empty state, and then sees a view recorded afterwards once it refreshes. view waits for the
 * report callback and asserts it succeeded. watched turns each item into "id@episode" so the order
 * and the episode are compared at once.
 */
package com.ixdatra.ui.fragment.collect.history;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.session.UserSessionPrefs;

import com.ixdatra.ui.fragment.theater.bean.Theater;
import com.lib.video.bean.request.EventRequestBean;
import com.lib.video.event.TheaterEventReportUtil;

import java.util.ArrayList;
import java.util.Arrays;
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
 * The watch history screen's data (HistoryKtFragment shows it): views reported as the
 * player reports them (TheaterEventReportUtil.reportViewHistory), listed by HistoryViewModel from
 * the app server stand-in, and deleted as the screen deletes them.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryViewModelTest {

    @Before
    public void setUp() {
        TestHost.startServer();
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    private static void view(long serialId, int sequence) throws InterruptedException {
        AtomicReference<Boolean> sent = new AtomicReference<>();
        TheaterEventReportUtil.INSTANCE.reportViewHistory(serialId, sequence, 120L,
                ok -> { sent.set(ok); return Unit.INSTANCE; });
        await(() -> sent.get() != null);
        assertTrue(sent.get());
    }

    private static List<String> watched(List<Theater> list) {
        List<String> watched = new ArrayList<>();
        // For drama 1007 at episode 3 this gives "1007@3".
        for (Theater t : list) watched.add(t.getSerial_id() + "@" + t.getSequence());
        return watched;
    }

    @Test
    public void watchedDramasAreListedLatestFirstWithTheirEpisodeAndADeletedOneIsGone() throws Exception {
        // The session is saved in this test rather than setUp so the guest test keeps no session.
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
        view(1002, 5);
        view(1007, 3);

        HistoryViewModel history = new HistoryViewModel();
        // A page size of 500 fits every record on one page, so hasMore is false.
        history.getListTheater(new ArrayList<>(), 1, 500, false);
        await(() -> history.getData().getValue() != null);
        HistoryViewModel.CombinedData shown = history.getData().getValue();
        assertEquals(Arrays.asList("1007@3", "1002@5"), watched(shown.getDataList()));
        assertTrue(shown.isFirstPage());
        assertFalse(shown.getHasMoreData());
        // State 1 marks a successful load.
        assertEquals(Integer.valueOf(1), history.getState().getValue());

        AtomicReference<Boolean> deleted = new AtomicReference<>();
        TheaterEventReportUtil.INSTANCE.reportDeleteData(
                new ArrayList<>(Arrays.asList(new EventRequestBean(1002L, 5, "view"))),
                ok -> { deleted.set(ok); return Unit.INSTANCE; });
        await(() -> deleted.get() != null);
        assertTrue(deleted.get());
        history.refresh();
        // Compared by identity: waits for the refreshed CombinedData, not the earlier one.
        await(() -> history.getData().getValue() != shown);
        assertEquals(Arrays.asList("1007@3"), watched(history.getData().getValue().getDataList()));
    }

    @Test
    public void aGuestWithNothingWatchedGetsTheEmptyStateAndTheirLocalViewsAreListedOnceWatched() throws Exception {
        HistoryViewModel history = new HistoryViewModel();
        history.getListTheater(new ArrayList<>(), 1, 500, false);
        // Idles instead of waiting for data, since the data stays null; state 3 is the empty
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(3), history.getState().getValue());
        assertNull(history.getData().getValue());

        // A guest's view report also calls back true.
        view(1013, 8);
        history.refresh();
        await(() -> history.getData().getValue() != null);
        assertEquals(Arrays.asList("1013@8"), watched(history.getData().getValue().getDataList()));
    }
}
