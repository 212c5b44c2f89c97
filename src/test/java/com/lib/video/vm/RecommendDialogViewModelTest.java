package com.lib.video.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.session.UserSessionPrefs;
import app.store.CacheFacade;
import app.store.MmkvHelper;
import app.store.MmkvStore;

import com.lib.video.bean.RecommendTheaterBean;
import com.lib.video.bean.RecommendTheaterData;
import com.lib.video.event.TheaterEventReportUtil;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.TestBaseApplication;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.AppServer;

/**
 * The data of the dialog shown at the end of a drama (RecommendDialogActivity joins with issue 13):
 * RecommendDialogViewModel's recommendations from the app server stand-in, which leave out what
 * the signed-in user has watched.
 */
// MyApplication joins the build with the app's start (issue 13)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendDialogViewModelTest {

    @Before
    public void setUp() {
        MmkvHelper.initialize(RuntimeEnvironment.getApplication());
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        CacheFacade.store = new MmkvStore();
        TestBaseApplication.attach(false);
        AppServer.start(0);
        UserSessionPrefs.savePrefInt(UserSessionPrefs.PASS_ID_KEY, 7);
        UserSessionPrefs.savePrefString(UserSessionPrefs.TICKET_KEY, "ticket-7");
    }

    @After
    public void tearDown() {
        AppServer.stop();
        BaseApplication.instance = null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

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

        AtomicReference<Boolean> viewed = new AtomicReference<>();
        TheaterEventReportUtil.INSTANCE.reportViewHistory(offered.get(0), 20, 300L,
                ok -> { viewed.set(ok); return Unit.INSTANCE; });
        await(() -> viewed.get() != null);
        dialog.loadRecommendations();
        await(() -> dialog.getRecommendationLiveData().getValue() != before);
        List<Long> now = ids(dialog.getRecommendationLiveData().getValue());
        assertEquals(6, now.size());
        assertEquals(offered.subList(1, 6), now.subList(0, 5));
        assertTrue(!now.contains(offered.get(0)));
    }
}
