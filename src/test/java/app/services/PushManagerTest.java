/*
 * Checks push as PushManager.initPush starts it. The JPush client registers, and its registration
 * id is stored in PushPrefs and reported once to PushReportServer. Channels 10200 to 10203 are
 * created. A platform-0 notification is re-posted under the next id with an intent to
 * MainActivity. A vendor-channel notification is kept as delivered, and opening it clears the
 * badge. The server runs once per class. setUp resets the static push singletons, GarbeRioManager,
 * the notification manager holder, JPush's local state and the report log, then starts push and
 * waits for registration.
 */
package app.services;

import static com.melvinex.core.framework.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.AppContextUtil;

import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.sdk.PushClientProxy;
import com.galdetix.push.thirdjguang.client.JGPushClient;
import com.ixdatra.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.push.util.PushPrefs;
import app.store.MmkvHelper;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import garberio.GarbeRioManager;
import notification.NotificationManagerHolder;
import standin.push.PushReportServer;
import standin.server.AppServer;

/**
 * Push as AppInitializer starts it after consent (PushManager.initPush): the JPush client registers
 * and its token is reported, and a pushed notification is shown on its channel and opens the app.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {

    private Application ctx;

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; PushReportServer.clear in setUp keeps one test's
        // reports from counting in the next.
        AppServer.start(0);
        PushReportServer.attach();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Before
    public void setUp() throws InterruptedException {
        ctx = RuntimeEnvironment.getApplication();
        MmkvHelper.initialize(ctx);
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        AppContextUtil.setApplication(ctx);
        // Cleared so that this test's initPush does not find the proxy left by a previous test.
        app.push3.PushManager.instance = null;
        GarbeRioManager.instance = null;
        NotificationManagerHolder.notificationManager = null;
        JPushInterface.resetLocalState();
        PushReportServer.clear();
        // the statistics uid the token report carries is made with this permission
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PushManager.initPush(ctx);
        // the clients start on a pool thread
        await(() -> !JPushInterface.getRegistrationID(ctx).isEmpty() && GarbeRioManager.getInstance().isEnabled(), 10_000);
    }

    /**
     * Builds a message as the push SDK delivers it. Platform 0 is re-posted by the app, while
     * platform 2 on an HONOR device is left as the vendor delivered it.
     */
    private NotificationMessage message(int id, String channel, int platform) {
        NotificationMessage m = new NotificationMessage();
        m.notificationId = id;
        m.notificationChannelId = channel;
        m.notificationTitle = "更新";
        m.notificationContent = "新剧集上线";
        m.notificationExtras = "{\"pushLandPage\":\"serial_detail_page\",\"serialId\":\"1001\"}";
        m.platform = platform;
        return m;
    }

    @Test
    public void registrationStartsTheClientKeepsItsIdAndReportsTheToken() throws InterruptedException {
        PushClientProxy proxy = app.push3.PushManager.getInstance().getClientProxy();
        // The proxy's first client must be the JPush one, and it must report the same registration
        // id as JPushInterface.
        IPushApi jpush = proxy.getClients().get(0);
        assertTrue(jpush instanceof JGPushClient);
        String regId = JPushInterface.getRegistrationID(ctx);
        assertEquals(regId, jpush.getRegistrationID(ctx));

        // the re-submit timer checks every 15 s for the ids and reports them once
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        // Idling 15 s of main-looper time fires the timer once. The report itself completes
        // asynchronously, hence the waits.
        await(() -> PushReportServer.getReports().size() == 1, 10_000);
        await(() -> regId.equals(PushPrefs.getString(PushPrefs.JPUSH_REGISTER_ID_KEY, "")), 10_000);
        // Another 45 s, three more timer periods, must add no report because the ids were already
        // sent.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        assertEquals(1, PushReportServer.getReports().size());
    }

    @Test
    public void aReceivedNotificationIsShownOnItsChannelAndOpensMainActivityWithTheDrama() {
        // Id 7, on channel 10202, with platform 0.
        JPushInterface.send(ctx, message(7, "10202", 0));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = ctx.getSystemService(NotificationManager.class);
        // All four channels exist, not only the one the message used.
        for (String channel : new String[]{"10200", "10201", "10202", "10203"}) {
            assertNotNull(channel, manager.getNotificationChannel(channel));
        }
        // the app re-posts JPush's notification as its own
        assertNull(shadowOf(manager).getNotification(7));
        // The re-posted copy takes id 8 and keeps channel 10202. Its content intent targets
        // MainActivity, with the landing page as action and serialId as a string extra.
        Notification shown = shadowOf(manager).getNotification(8);
        assertEquals("10202", shown.getChannelId());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("serial_detail_page", open.getAction());
        assertEquals("1001", open.getStringExtra("serialId"));
    }

    @Test
    public void theBadgeIsSetAndTheOpenedNotificationClearsIt() throws Exception {
        // A badge of 3 set through the push client reaches JPush's badge count.
        app.push3.PushManager.getInstance().getPushClient().setBadgeNumber(ctx, 3);
        assertEquals(3, JPushInterface.getBadgeNumber(ctx));

        // a vendor-channel notification stays as delivered; tapping it goes through the push SDK
        ShadowBuild.setBrand("HONOR");
        JPushInterface.send(ctx, message(9, "10201", 2));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = ctx.getSystemService(NotificationManager.class);
        // Sending the content intent stands for the tap. Idling lets the push SDK handle it and
        // start MainActivity.
        shadowOf(manager).getNotification(9).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(ctx).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("serialId"));
        // Opening the notification brought the badge from 3 back to 0.
        assertEquals(0, JPushInterface.getBadgeNumber(ctx));
    }
}
