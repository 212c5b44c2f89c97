package com.ixdatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bootstrap.AppRuntime;
import app.common.FastClickDebouncer;
import app.store.CacheFacade;
import app.store.MmkvHelper;
import app.store.MmkvStore;
import app.util2.SystemUtils;
import app.bootstrap.AppInitializer;
import privacy.PrivacyPrefs;
import ad.AdLoader;
import app.shell.config.ConfigRequester;
import com.zalbevan.shell.SdkParam;
import com.zalbevan.shell.ThirdSdk;
import drama.DramaConfigRequester;
import com.ixdatra.homepage.flash.FlashActivity;
import plugin.bridge.CloudAdManagerFactory;
import plugin.bridge.CloudLifecycleCallbacks;
import device.CloudSetup;

import com.melvinex.core.api.data.dto.DTOHomeConfig;
import com.melvinex.core.framework.VisibleObserver;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.melvinex.core.utils.GsonUtils;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * For the tests of the app's start and screens: Robolectric makes a new MyApplication for each test,
 * while the app's static singletons outlive it; reset() points them at this test's application.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application reset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefAccessor.instance = null;
        MmkvHelper.instances.clear();
        CacheFacade.store = new MmkvStore();
        FastClickDebouncer.lastClickTime = 0;
        // Robolectric's process has no name (pid 0): the app runs in its main process
        SystemUtils.mainProcess = true;
        // the process-wide state of the SDK start (once per process; here once per test)
        Field started = AppInitializer.class.getDeclaredField("sdksStarted");
        started.setAccessible(true);
        started.set(null, false);
        ThirdSdk.assetConfigMap = null;
        ConfigRequester.entityCache.clear();
        // a theater interstitial that a screen of the last test left loading
        AdLoader.release();
        // the drama config the last answer left (read again from this test's preferences)
        Field dramaConfig = DramaConfigRequester.class.getDeclaredField("config");
        dramaConfig.setAccessible(true);
        dramaConfig.set(null, null);
        Field field = AppRuntime.class.getDeclaredField("application");
        field.setAccessible(true);
        field.set(null, null);
        AppRuntime.init(app);
        return app;
    }

    /**
     * After a test: also drops the visibility observer, which the next test's MyApplication registers
     * anew, and the consent, which the SDKs' threads may still read through this test's stores when the
     * next MyApplication starts.
     */
    public static void after() throws Exception {
        PrivacyPrefs.setPrivacyAgreed(false);
        reset();
        VisibleObserver.instance = null;
        // the ad shell follows the activities of the application that starts it (once a process): the next test's
        Field prepared = CloudSetup.class.getDeclaredField("prepared");
        prepared.setAccessible(true);
        prepared.set(null, false);
        CloudLifecycleCallbacks.currentActivity = null;
        CloudLifecycleCallbacks.startedCount = 0;
        SystemUtils.mainProcess = null;
    }

    /** The home config the app caches from the server (ad slots of the stand-in catalogue, splash ids given). */
    public static void cacheConfig(String coldSplash, String hotSplash) {
        CacheFacade.putObject(DTOHomeConfig.KEY_CACHE_HOME_CONFIG, GsonUtils.fromJson("{\"icp\":\"ICP-1\",\"ad_config\":"
                + "{\"enable\":1,\"ad_timeout\":3000,\"ad_start_interval\":30,\"ad_configs\":["
                + "{\"ad_type\":1,\"ad_scenes\":11,\"ad_id\":\"" + coldSplash + "\",\"enable\":1},"
                + "{\"ad_type\":1,\"ad_scenes\":12,\"ad_id\":\"" + hotSplash + "\",\"enable\":1},"
                + "{\"ad_type\":3,\"ad_scenes\":31,\"ad_id\":\"mine_express\",\"enable\":1},"
                + "{\"ad_type\":4,\"ad_scenes\":41,\"ad_id\":\"detainment_express\",\"enable\":1}]}}",
                DTOHomeConfig.class));
    }

    /**
     * Runs the main looper (100 ms of its clock a round) until done, for up to 400 rounds, giving
     * background threads a moment each round.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int round = 0; round < 400 && !done.getAsBoolean(); round++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            idle();
            Thread.sleep(10);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The ad shell's stored strategy for a slot (as its config server sends it): one placeholder network that fills. */
    public static void storeAdStrategy(String file, String slot) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(slot,
                "{\"adSenseId\":\"" + slot + "\",\"commonConfList\":[{\"biddingConfig\":{\"adChannelList\":["
                        + "{\"channelId\":10009,\"slotId\":\"" + slot + "_fill\",\"timeout\":3000,\"adPrice\":0}]}}],"
                        + "\"displayConfig\":{\"showTime\":\"1,2\",\"duringTime\":5000}}").commit();
    }

    /** Starts the SDKs as the consent does, until the ad networks the start registers (CSJ, KS) are up. */
    public static void startAdSdks() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.initSdks(app);
        SdkParam param = new SdkParam.SdkParamBuilder().setContext(app).build();
        await(() -> CloudAdManagerFactory.getInstance().createAdManager(10009, param) != null
                && CloudAdManagerFactory.getInstance().createAdManager(10016, param) != null);
    }

    /** Waits for the splash screen's ad with the text to be on show, clicks it, then the splash's skip. */
    public static void clickAndSkipSplash(FlashActivity flash, String ad) throws InterruptedException {
        await(() -> flash.mAdSplashManager.splashView != null
                && findText(flash.mAdSplashManager.splashView.binding.adContainer, ad) != null
                && findText(flash.mAdSplashManager.splashView.binding.adContainer, ad).hasOnClickListeners());
        tap(findText(flash.mAdSplashManager.splashView.binding.adContainer, ad));
        tap(flash.mAdSplashManager.splashView.binding.skipLayout);
    }

    /** The next activity started for page (others started before it are passed over). */
    public static Intent started(Class<?> page) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            if (found[0] != null) {
                return true;
            }
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(page.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs what the main looper has due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on and runs what is then due. */
    public static void advance(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        idle();
    }

    /** Taps a view, as a user would, past the app's fast-click guard. */
    public static void tap(View view) {
        FastClickDebouncer.lastClickTime = 0;
        assertTrue(view.performClick());
        idle();
    }

    public static View findText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
