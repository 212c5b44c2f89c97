/*
 * Checks that JPushLoadManager, created by CloudAdManagerFactory for the ad scope 10037, turns a
 * queued JPush in-app message into listener calls. setUp resets the storage and push singletons,
 * then calls PushManager.initPush and waits, idling the main looper, until GarbeRioManager reports
 * enabled. load builds a manager through the factory and asks it to load with an expand parameter.
 * Every listener call is recorded as a string in a shared list, and the test asserts that list's
 * order.
 */
package push.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.AppContextUtil;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudPush;
import com.zalbevan.shell.SdkParam;
import com.zalbevan.shell.sdk.direct.ShellLoadParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.services.PushManager;
import app.store.MmkvHelper;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import garberio.GarbeRioManager;
import notification.NotificationManagerHolder;
import plugin.bridge.CloudAdManagerFactory;

/**
 * JPush in-application messages as ads: the ad scope 10037 gives JPushLoadManager, whose load pulls the
 * message that waits for the position and reports it loaded, shown and (after 6 s) closed.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JPushLoadManagerTest {

    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        MmkvHelper.initialize(application);
        MmkvHelper.instances.clear();
        SharedPrefAccessor.instance = null;
        AppContextUtil.setApplication(application);
        // Each singleton is nulled and JPush's local state is reset, so initPush builds them anew
        // for this test.
        app.push3.PushManager.instance = null;
        GarbeRioManager.instance = null;
        JPushLoadManager.instance = null;
        NotificationManagerHolder.notificationManager = null;
        JPushInterface.resetLocalState();
        PushManager.initPush(application);
        // The wait is bounded at 10 s and ends without failing. A manager that never becomes
        // enabled is caught by the later assertions.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!GarbeRioManager.getInstance().isEnabled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Records calls in arrival order, with the channel id and sequence on the loaded entry. Both
     * show checks return true, so no level filters anything out.
     */
    private ICloudLoadManager.CloudPushLoadListener recorder() {
        return new ICloudLoadManager.CloudPushLoadListener() {
            @Override public void onLoaded(ICloudPush push) { calls.add("loaded " + push.getSdkChannelId() + " " + push.getSequence()); }
            @Override public void onError(CloudError error) { calls.add("error " + error.getCode()); }
            @Override public void onClick() { calls.add("click"); }
            @Override public void onShow() { calls.add("show"); }
            @Override public void onClose() { calls.add("close"); }
            @Override public boolean isNeedShowNotification(String level) { return true; }
            @Override public boolean isNeedShowInAppMessage(String level) { return true; }
        };
    }

    /**
     * The factory must yield a JPushLoadManager for 10037. Idling afterwards runs any callbacks
     * posted to the main looper.
     */
    private void load(String expandParam) {
        Application application = RuntimeEnvironment.getApplication();
        ICloudLoadManager manager = CloudAdManagerFactory.getInstance().createAdManager(10037,
                new SdkParam.SdkParamBuilder().setContext(application).build());
        assertTrue(manager instanceof JPushLoadManager);
        manager.loadInApp(new ShellLoadParam.Builder().setContext(application).setExpandParam(expandParam).build(), recorder());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInAppMessageLoadsShowsAndReportsItsCloseOncePerMessage() {
        NotificationMessage message = new NotificationMessage();
        message.msgId = "inapp-1";
        // The message's pos_id matches key_push_pos_id in the expand parameter, and key_sequence 5
        // appears as the sequence in the loaded entry.
        JPushInterface.queueInAppMessage(message, Collections.singletonMap("pos_id", "home"));
        load("{\"key_push_pos_id\":\"home\",\"key_sequence\":5}");
        assertEquals(List.of("loaded 10037 5", "show"), calls);

        // Advancing the looper clock by 6 s fires the timed close.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(List.of("loaded 10037 5", "show", "close"), calls);

        // the next message of the same manager is closed by its click
        calls.clear();
        // This message is queued with no extras and loaded with an empty expand parameter; the
        // click comes before any time passes.
        JPushInterface.queueInAppMessage(message, null);
        load("");
        JPushInterface.clickInAppMessage(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Entry 1 is the show, and the tail after it is exactly click then close, so the later 6 s
        // advance added no second close.
        assertEquals("show", calls.get(1));
        assertEquals(List.of("click", "close"), calls.subList(2, calls.size()));
    }
}
