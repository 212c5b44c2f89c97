package com.zalbevan.shell.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.ixdatra.AppHost;
import com.ixdatra.AppStart;
import com.ixdatra.ShadowCrashGuard;
import com.ixdatra.homepage.flash.FlashActivity;
import com.ixdatra.os.MyApplication;
import com.ixdatra.ui.MainActivity;

import com.galdetix.bigdatalog.log2345.internal.model.EventDbRecorder;
import com.galdetix.host.library.OnStatisticListener;
import com.galdetix.host.library.PluginStatistics;
import com.galdetix.host.library.UpdateCallback;
import com.zalbevan.shell.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.core.ThreadPool;
import app.stat2.ClientFactory;
import app.util.PluginPrefs;
import app.util2.PrivacyUtils;
import app.util2.SystemUtils;
import plugin.bridge.CloudLifecycleCallbacks;
import plugin.bridge.CloudLoadManager;
import standin.ads.ShellStrategyServer;
import standin.server.AppServer;
import standin.statistics.StatisticsServer;

/**
 * The ad plugin through the plugin host: it installs from the package in the app's assets and hands
 * on its ad loader, its update check is answered by the plugin's update server, and the host's
 * statistics of both reach the statistics server.
 */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSdkPluginTest {

    @Test
    public void thePluginInstallsFromItsPackageInTheAppAndItsUpdateServerHasNoNewerPlugin() throws Exception {
        AppServer.start(0);
        ShellStrategyServer.attach();
        try {
            BlockingQueue<String> results = new LinkedBlockingQueue<>();
            CloudSdk.installPlugin(RuntimeEnvironment.getApplication(), "octopus_default", new CloudSdk.InitializeCallBack() {
                @Override public void onSuccess() { results.add("installed"); }
                @Override public void onFailed(String errorInfo) { results.add(errorInfo); }
            });
            assertEquals("installed", results.poll(20, TimeUnit.SECONDS));
            assertEquals(CloudSdk.InitState.INIT_SUCCESS, CloudSdk.getState());
            // the plugin's ad loader, which the shell hands its requests to
            assertNotNull(CloudLoadManager.getInstance().getLoadManager());

            // the update server holds the installed version: the check succeeds and finds nothing to update
            PluginStatistics.setListener("com.zalbevan.adware", new OnStatisticListener() {
                @Override public void onStatistic(String page, String event, String plugin, String result) { results.add(event + " " + result); }
                @Override public void onStatistic(String event) { }
            });
            LoginManager.getPluginClient().checkUpdate(new UpdateCallback() {
                @Override public void onUpdateSuccess() { results.add("updated"); }
                @Override public void onUpdateFailed() { results.add("no update"); }
            }, false);
            List<String> checks = new ArrayList<>();
            for (String result; !"no update".equals(result = results.poll(30, TimeUnit.SECONDS)); ) {
                assertNotNull("no answer in time", result);
                checks.add(result);
            }
            assertTrue(checks.toString(), checks.contains("check success") && !checks.toString().contains("failed"));
        } finally {
            CloudLoadManager.loadManager = null;
            PluginStatistics.removeListener("com.zalbevan.adware");
            AppServer.stop();
        }
    }

    /** The host's install and update-check statistics go through WlbStatisticListener to the statistics server. */
    @Test
    public void thePluginHostsInstallAndUpdateCheckStatisticsReachTheStatisticsServer() throws Exception {
        StatisticsServer.start(0);
        StatisticsServer.clear();
        try {
            SystemUtils.mainProcess = true;
            ClientFactory.clients.clear();
            EventDbRecorder.instances.clear();
            PluginPrefs.putLongToFile(PluginPrefs.LAST_CHECK_UPDATE_SP_NAME, "com.zalbevan.adware", 0);
            BlockingQueue<String> results = new LinkedBlockingQueue<>();
            // as CloudAdManager.initAdSdk starts the ad shell
            CloudSdk.initWithConfig(new CloudInitConfig.Builder().setApplication(RuntimeEnvironment.getApplication())
                    .setCallback(new CloudSdk.InitializeCallBack() {
                        @Override public void onSuccess() { results.add("installed"); }
                        @Override public void onFailed(String errorInfo) { results.add(errorInfo); }
                    }).build());
            assertEquals("installed", results.poll(20, TimeUnit.SECONDS));

            // the 30 s upload loop of the plugin's statistics client, until the update check has failed too;
            // a client of the test before may upload its own check event first, so wait for all four
            long end = System.currentTimeMillis() + 40_000;
            while (StatisticsServer.getEvents("check_failed_04").isEmpty()
                    || StatisticsServer.getEvents("fast_success").isEmpty()
                    || StatisticsServer.getEvents("event_fast_install_success_com.zalbevan.adware").isEmpty()
                    || StatisticsServer.getEvents("event_check_failed_04_com.zalbevan.adware").isEmpty()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper(30_000, TimeUnit.MILLISECONDS);
                shadowOf(ThreadPool.getLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals("check", StatisticsServer.getEvents("check_failed_04").get(0).optString("type"));
            assertEquals("install", StatisticsServer.getEvents("fast_success").get(0).optString("type"));
        } finally {
            StatisticsServer.stop();
            SystemUtils.mainProcess = null;
            // the statistics clients would send the next test classes' events
            ClientFactory.clients.clear();
            ClientFactory.mainClient = null;
            CloudLoadManager.loadManager = null;
        }
    }

    /** The app's start follows its screens for the shell, so after the first start's consent it knows the app is in front. */
    @Test
    @Category(AppStart.class)
    @Config(application = MyApplication.class, shadows = ShadowCrashGuard.class, instrumentedPackages = "com.ixdatra.os.crash")
    public void afterTheFirstStartsConsentTheShellKnowsWhetherTheAppIsInFront() throws Exception {
        Application app = AppHost.reset();
        PrivacyUtils.privacyAgreed = false;
        AppServer.start(0);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, FlashActivity.class);
            ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class, launch).setup();
            AppHost.idle();
            ((PmsPrivacyDialog) flash.get().getSupportFragmentManager().findFragmentByTag("epermission_privacy")).positiveBtn.performClick();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppHost.started(MainActivity.class)).setup();
            flash.pause().stop().destroy();
            assertFalse(CloudActivityLifecycle.isBackground());
            assertSame(main.get(), CloudActivityLifecycle.getCurrentActivity());

            main.pause().stop();
            assertTrue(CloudActivityLifecycle.isBackground());
            ShadowLog.clear();
            main.start().resume();
            assertFalse(CloudActivityLifecycle.isBackground());
            assertTrue(ShadowLog.getLogsForTag(CloudLifecycleCallbacks.logTag).stream().anyMatch(log -> "应用进入前台".equals(log.msg)));
        } finally {
            AppServer.stop();
            AppHost.after();
        }
    }
}
