/*
 * Tests that a guest's likes, collects and views made through TheaterEventReportUtil are kept in
 * TheaterLocalStore and moved to the account at login. setUp rebuilds process-wide state: it
 * clears AppRuntime's static application so init accepts this one, resets UserCenterManager and
 * the click debouncer, starts the app and user-center servers, and subscribes to two RxBus event
 * types, adding each event to synced. The test records a guest's events, logs in on
 * UcLoginActivity with the SMS code the server issued, and waits for two sync events. It then
 * checks that the device records are gone and that the server has them.
 */
package com.lib.video.event;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.bootstrap.AppRuntime;
import app.common.AppContext;
import app.common.FastClickDebouncer;
import app.services.UserCenterManager;

import com.lib.video.bean.EpisodeData;
import com.lib.video.bean.LoveTheaterHistory;
import com.lib.video.vm.EpisodeDrawViewModel;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.RxBus;
import com.melvinex.core.framework.TestHost;
import com.zendevan.view.UcLoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.AppServer;
import standin.usercenter.UserCenterServer;
import theater.local.TheaterLocalStore;

/**
 * A guest's likes, collects and views (TheaterEventReportUtil) kept on the device, and sent to the
 * account when the user logs in through UserCenterManager.login.
 */
@RunWith(RobolectricTestRunner.class)
// the job runs without the app's start (MyApplication's SDK init)
@Config(application = Application.class)
public class TheaterEventReportUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every delivered event of the two registered types is appended here; the test waits for its
     * size.
     */
    private final List<Object> synced = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.attachApp();
        AppContext.setAppContext(app);
        Field running = AppRuntime.class.getDeclaredField("application"); // one Application per process
        running.setAccessible(true);
        // Cleared so AppRuntime.init below accepts this test's Application.
        running.set(null, null);
        AppRuntime.init(app);
        // Reset so login initialises the user center again in each test.
        UserCenterManager.initialized = false;
        // Zeroed so the login click is not taken as a too-fast repeat of an earlier click.
        FastClickDebouncer.lastClickTime = 0;
        AppServer.start(0);
        UserCenterServer.attach();
        RxBus.getInstance().register(this, FavorTypeHolder.class, synced::add);
        RxBus.getInstance().register(this, SerialIdHolder.class, synced::add);
    }

    @After
    public void tearDown() {
        // Unregistered so later tests' events do not reach this list.
        RxBus.unregister(this);
        UserCenterServer.stop();
        AppServer.stop();
        BaseApplication.instance = null;
    }

    private static void report(Consumer<kotlin.jvm.functions.Function1<Boolean, Unit>> call) throws InterruptedException {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        // Adapts a Kotlin Function1 callback, then waits for the result and asserts it is true.
        call.accept(result -> { ok.set(result); return Unit.INSTANCE; });
        await(() -> ok.get() != null);
        assertTrue(ok.get());
    }

    private static EpisodeData onServer(long serialId) throws InterruptedException {
        EpisodeDrawViewModel detail = new EpisodeDrawViewModel();
        detail.loadEpisodes(serialId);
        // Status 1 marks loaded; the first episode's data carries the like and collect flags.
        await(() -> Integer.valueOf(1).equals(detail.getStatusLiveData().getValue()));
        return detail.getCombinedLiveData().getValue().getData().getEpisodeList().get(0).getEpisodeData();
    }

    @Test
    public void aGuestsLikesCollectsAndViewsAreKeptOnTheDeviceAndGoToTheAccountAtLogin() throws Exception {
        TheaterEventReportUtil util = TheaterEventReportUtil.INSTANCE;
        report(cb -> util.reportLikeState(1004L, true, cb));
        report(cb -> util.reportCollectState(1005L, true, cb));
        report(cb -> util.reportCollectState(1007L, true, cb));
        // Collected and then taken back, so 1007 is absent from the device's collects below.
        report(cb -> util.reportCollectState(1007L, false, cb)); // taken back: deleted on the device
        report(cb -> util.reportViewHistory(1006L, 4, 90L, cb));
        TheaterLocalStore store = TheaterLocalStore.INSTANCE;
        assertEquals(Collections.singletonList(new LoveTheaterHistory(1004L)), store.getLoveData("").getList());
        assertEquals(Collections.singletonList("1005"), store.getCollectSerialIds(""));
        assertEquals(1, store.getSortedHistoryData().getList().size());
        // The single history entry is the viewed drama, 1006.
        assertEquals(Long.valueOf(1006L), store.getSortedHistoryData().getList().get(0).getSerialId());

        // UserCenterManager.login: the user logs in on the login page it opens
        UserCenterManager.login();
        // login starts the login page; it is built from that started intent.
        UcLoginActivity page = Robolectric.buildActivity(UcLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        page.phoneInput.setText("13812345678");
        // The code exists only after the phone number is entered and the server has issued one.
        await(() -> UserCenterServer.smsCode("13812345678") != null);
        page.codeInput.setText(UserCenterServer.smsCode("13812345678"));
        // The protocol box is checked before the login button is pressed.
        page.protocolBox.setChecked(true);
        page.loginButton.performClick();
        // Login sync is asynchronous; two events of the registered types must arrive before the
        // records are checked.
        await(() -> synced.size() == 2);

        // the device's records moved to the account: cleared here, known to the server
        assertTrue(store.getCollectSerialIds("").isEmpty());
        assertTrue(store.getSortedHistoryData().getList().isEmpty());
        assertTrue(store.isCollectedForUser("1005"));
        assertTrue(onServer(1005L).isCollect());
        assertTrue(onServer(1004L).isLike());
        // 1007 was taken back before login, so the server does not list it as collected.
        assertTrue(!onServer(1007L).isCollect());
    }
}
