/*
 * Checks, as signed-in user 7 against the local test server, that RecommendDialogViewModel offers
 * six dramas and drops one once a view of it has been reported. The test loads recommendations,
 * reports a view with TheaterEventReportUtil, loads again and compares the two lists in order.
 */
package com.lib.video.vm;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.session.UserSessionPrefs;

import com.lib.video.bean.RecommendTheaterBean;
import com.lib.video.bean.RecommendTheaterData;
import com.lib.video.event.TheaterEventReportUtil;

import java.util.ArrayList;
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
 * The data of the dialog shown at the end of a drama (RecommendDialogActivity shows it):
 * RecommendDialogViewModel's recommendations from the app server stand-in, which leave out what
 * the signed-in user has watched.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendDialogViewModelTest {

    @Before
    public void setUp() {
        TestHost.startServer();
        // The pass id and ticket make requests go out as signed-in user 7, whose reported views
        // the second load reflects.
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
    }

    @After
    public void tearDown() {
        TestHost.stopServer();
    }

    /**
     * Collects the serial ids in list order, so the two loads can be compared position by
     * position.
     */
    private static List<Long> ids(RecommendTheaterBean bean) {
        List<Long> ids = new ArrayList<>();
        for (RecommendTheaterData d : bean.getList()) ids.add(d.getSerialId());
        return ids;
    }

    @Test
    public void theEndOfADramaRecommendsSixOthersLeavingOutTheWatchedOne() throws Exception {
        RecommendDialogViewModel dialog = new RecommendDialogViewModel();
        dialog.loadRecommendations();
        await(() -> dialog.getRecommendationLiveData().getValue() != null);
        RecommendTheaterBean before = dialog.getRecommendationLiveData().getValue();
        List<Long> offered = ids(before);
        assertEquals(6, offered.size());
        assertEquals(Integer.valueOf(1), dialog.getStatusLiveData().getValue());

        // The callback may run off the test thread; the reference stays null until it fires, which
        // is what await polls for.
        AtomicReference<Boolean> viewed = new AtomicReference<>();
        // A Kotlin function type called from Java must return Unit, hence Unit.INSTANCE.
        TheaterEventReportUtil.INSTANCE.reportViewHistory(offered.get(0), 20, 300L,
                ok -> { viewed.set(ok); return Unit.INSTANCE; });
        await(() -> viewed.get() != null);
        dialog.loadRecommendations();
        // A new bean object shows the second load has arrived.
        await(() -> dialog.getRecommendationLiveData().getValue() != before);
        List<Long> now = ids(dialog.getRecommendationLiveData().getValue());
        assertEquals(6, now.size());
        // The remaining five move up one place in the same order, and a sixth drama fills the last
        // slot.
        assertEquals(offered.subList(1, 6), now.subList(0, 5));
        assertTrue(!now.contains(offered.get(0)));
    }
}
