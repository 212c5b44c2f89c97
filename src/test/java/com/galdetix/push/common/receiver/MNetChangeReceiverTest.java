/*
 * Robolectric test that clears the push singletons, starts push while the report server fails, and
 * records how many requests the start made. It then checks that connectivity broadcasts with no
 * active network send nothing, and that one with a connected Wi-Fi network leads to a single
 * report. The servers are shared by the class: started once before its tests and stopped after
 * them.
 */
package com.galdetix.push.common.receiver;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.AppContextUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.services.PushManager;
import app.store.MmkvHelper;
import cn.jpush.android.api.JPushInterface;
import garberio.GarbeRioManager;
import notification.NotificationManagerHolder;
import standin.push.PushReportServer;
import standin.server.AppServer;

/** The push statistics (the token report) are submitted again when the network comes back. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MNetChangeReceiverTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start(0);
        // Attached so the report requests reach PushReportServer, which logs each one and can be
        // told to fail.
        PushReportServer.attach();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void pushStatisticsAreSubmittedWhenTheNetworkComesBack() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        MmkvHelper.initialize(application);
        // Static instances can outlive an earlier test in the same process; clearing them makes
        // push build them again against this test's application.
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        AppContextUtil.setApplication(application);
        app.push3.PushManager.instance = null;
        GarbeRioManager.instance = null;
        NotificationManagerHolder.notificationManager = null;
        PushReportServer.clear();
        // the report made at the start fails
        PushReportServer.setFailing(true);
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        PushManager.initPush(application);
        // The report carries the registration id, so nothing is sent before it exists; this waits
        // up to 10 s for it.
        await(() -> !JPushInterface.getRegistrationID(application).isEmpty(), 10_000);
        shadowOf(Looper.getMainLooper()).idle();
        // The looper idle runs queued main-thread work; the sleep gives background threads time to
        // send.
        Thread.sleep(500);
        // the start's report, if its timer found the id, is tried three times
        await(() -> PushReportServer.getRequestLog().size() % 3 == 0, 10_000);
        // Every attempt is logged, failed ones included, so this count is the baseline the
        // no-network check compares against.
        int tries = PushReportServer.getRequestLog().size();
        PushReportServer.setFailing(false);

        // the broadcast that comes with the registration, then the network lost: nothing is sent
        shadowOf(connectivity).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // With no active network the log stays as it was: three failed tries stay three.
        assertEquals(tries, PushReportServer.getRequestLog().size());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Failing was turned off, so the broadcast for the restored network ends with exactly one
        // report.
        await(() -> PushReportServer.getReports().size() == 1, 10_000);
    }
}
