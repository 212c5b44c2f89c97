package ad;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.talrelin.ads.CloudAdManager;
import com.zalbevan.shell.ThirdSdk;
import com.zalbevan.shell.sdk.CloudSdk;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.shadows.ShadowLooper;

import app.shell.config.ConfigRequester;
import app.util2.SystemUtils;
import plugin.bridge.CloudLoadManager;

/**
 * For the ad tests that run without the app's start: the ad shell started as AppInitializer.initSdks
 * starts it, until its ad plugin is installed; stop() drops the plugin's loader, which is static.
 */
public final class AdShellHost {

    private AdShellHost() {
    }

    public static void start(Application app) throws InterruptedException {
        // Robolectric's process has no name (pid 0): the app runs in its main process
        SystemUtils.mainProcess = true;
        ThirdSdk.assetConfigMap = null;
        ConfigRequester.entityCache.clear();
        AtomicBoolean installed = new AtomicBoolean();
        CloudAdManager.initAdSdk(app, new CloudAdManager.SettingCallback() {
            @Override public String getAppChannelId() { return "test"; }
            @Override public Pair<Double, Double> getLocation() { return null; }
            @Override public Class getGarbeRioPageActivity() { return null; }
        }, new CloudSdk.InitializeCallBack() {
            @Override public void onSuccess() { installed.set(true); }
            @Override public void onFailed(String errorInfo) { }
        });
        long end = System.currentTimeMillis() + 20_000;
        while (!installed.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("the ad plugin did not install", installed.get());
    }

    public static void stop() {
        SystemUtils.mainProcess = null;
        CloudLoadManager.loadManager = null;
    }
}
