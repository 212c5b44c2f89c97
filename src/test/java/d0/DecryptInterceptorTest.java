/*
 * Drives two reply paths of the app server under Robolectric: a block report that the server
 * accepts once and then refuses, and calls made after the server expires the sign-in ticket. Each
 * test starts the test server in setUp and stops it in tearDown. setUp also stores a pass id and
 * the ticket that the second test later expires. Results arrive on callbacks rather than on the
 * test thread, so each check polls with TestHost.await until a holder is set.
 */
package d0;

import static com.melvinex.core.framework.TestHost.await;
import com.melvinex.core.framework.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.network.RequestObserver;
import app.session.UserSessionPrefs;

import com.lib.video.bean.request.EventCollectRequestBean;
import com.lib.video.bean.request.EventCollectRequestData;
import com.lib.video.event.EventReporter;
import com.lib.video.event.TheaterEventReportUtil;
import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.ModuleBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import network.ApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;

/**
 * The reply envelope {code, msg, data} of the app server: a refused request reaches the caller's
 * error callback with the server's code, and an expired sign-in on a sign-in API makes the app
 * sign in again.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecryptInterceptorTest {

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

    /**
     * Sends one block report for serial 1004 and waits for its callback. The reference starts
     * null, so the await can tell "no answer yet" apart from a false answer.
     */
    private static boolean block() throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        TheaterEventReportUtil.INSTANCE.reportBlockData(1004L, "spoiler", new ArrayList<>(Arrays.asList("1")), 3,
                ok -> { result.set(ok); return Unit.INSTANCE; });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void aRefusedRequestReachesTheErrorCallbackWithTheServersCode() throws Exception {
        // The first report is accepted and the identical second one is refused. A refusal must
        // both return false and show the server's message as the latest toast.
        assertTrue(block());
        assertFalse(block());
        assertEquals("已经举报过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredSignInOnASignInApiMakesTheAppSignInAgain() throws Exception {
        AtomicInteger signIns = new AtomicInteger();
        // This BaseApplication takes the test application as its base context and is expected to
        // receive onLoginExpired, which the counter records. Its other overrides are empty or
        // return fixed values.
        new BaseApplication() {
            { attachBaseContext(RuntimeEnvironment.getApplication()); }
            @Override public void onLoginExpired() { signIns.incrementAndGet(); }
            @Override public void initOnMainProcess() { }
            @Override public void initOnMultiProcess() { }
            @Override public ModuleBridge getModuleBridge() { return null; }
            @Override public boolean isTestEnvironment() { return false; }
            @Override public boolean isDebuggable() { return false; }
            @Override public String getChannelName() { return ""; }
        };
        // Expiring the ticket stored in setUp makes the next signed calls come back with code 401.
        AppServer.expireTicket("ticket-7");
        AtomicReference<String> error = new AtomicReference<>();
        RequestObserver<Object> observer = new RequestObserver<Object>() {
            @Override public void onNext(Object o) { error.set("no error"); }
            @Override public void onError(long code, String message) { error.set(code + " " + message); }
        };

        // The collect-event report is the sign-in API here. Its 401 reply reaches onError with the
        // server's message and must cause exactly one onLoginExpired.
        new EventReporter().reportCollectEvent(new EventCollectRequestBean(new ArrayList<>(
                Arrays.asList(new EventCollectRequestData(1004L, 1L))))).subscribe(observer);
        await(() -> error.get() != null);
        assertEquals("401 登录已失效，请重新登录", error.get());
        assertEquals(1, signIns.get());

        error.set(null);
        // The raw cast lets the Object observer subscribe to the recommend list's stream. That
        // call gets a 401 with a different message.
        ApiManager.service().getRecommendList().subscribe((RequestObserver) observer);
        await(() -> error.get() != null);
        assertEquals("401 sign-in expired", error.get());
        // Idling the main looper first runs anything already posted to it, so a second sign-in
        // would be counted before the check; the count must stay at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, signIns.get());
    }
}
