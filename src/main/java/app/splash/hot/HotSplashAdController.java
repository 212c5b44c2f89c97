/*
 * Launches a splash ad screen when the app returns to the foreground. A visibility listener,
 * registered and unregistered with the application, supplies activity names to ignore and calls
 * the show logic each time an activity becomes visible. When the app becomes invisible it stores
 * the current time in shared preferences. A static flag records whether the last attempt started
 * the splash screen; callers can read it or clear it.
 */
package app.splash.hot;

import android.app.Activity;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.framework.VisibleObserver;
import com.melvinex.core.repository.prefs.SharedPrefAccessor;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleInstanceActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskAffinityActivity;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.ixdatra.homepage.flash.FlashActivity;
import com.ixdatra.homepage.flash.splashad.SplashAdManager;

import java.util.ArrayList;
import java.util.List;

import app.common.Logger;

public class HotSplashAdController {

    /**
     * Set true only just before the splash activity is started; any failed attempt sets it false,
     * and it stays true until resetShowing is called.
     */
    public static boolean showing;

    public static final String TAG = "a";

    public static final int TIMEOUT_MS = 5 * 1000;

    public static final int REQUEST_CODE = 111;

    public static VisibleObserver.Listener warmLaunchListener = new VisibleObserver.Listener() {
        @Override
        public List<String> getIgnoreActivityNames() {
            // Rebuilt on every call: the splash activity and four translucent holder activities,
            // then any ad landing activity names from the cloud SDK when that list is non-null and
            // non-empty.
            List<String> ignoreActivityNames = new ArrayList<>();
            ignoreActivityNames.add(FlashActivity.class.getName());
            ignoreActivityNames.add(CloudTranslucentFragmentActivity.class.getName());
            ignoreActivityNames.add(CloudTranslucentSingleInstanceActivity.class.getName());
            ignoreActivityNames.add(CloudTranslucentSingleTaskActivity.class.getName());
            ignoreActivityNames.add(CloudTranslucentSingleTaskAffinityActivity.class.getName());
            List<String> list = CloudSdkManager.getADLandingActivityList();
            if (list != null && !list.isEmpty()) {
                ignoreActivityNames.addAll(list);
            }
            return ignoreActivityNames;
        }

        @Override
        public void onFirstVisible(Activity activity, List<Activity> resumedActivities) {
        }

        @Override
        public void onBecameVisible(Activity activity, List<Activity> resumedActivities) {
            tryShowHotSplash(activity);
        }

        @Override
        public void onBecameInvisible() {
            // Stored in epoch milliseconds each time the app becomes invisible, so the value marks
            // going to the background rather than the moment an ad was shown.
            SharedPrefAccessor.getInstance().saveLong("last_show_splash_ad_time", System.currentTimeMillis());
        }
    };

    public static void tryShowHotSplash(Activity activity) {
        showHotSplashAd(activity);
    }

    /**
     * Checks run in order: a null activity is refused first, then the splash manager's gate; only
     * if both pass is the flag set and the splash screen started.
     */
    public static void showHotSplashAd(Activity activity) {
        if (activity == null) {
            showing = false;
            Logger.warn("show hot splash ad suspend，activity is null");
            return;
        }
        if (!SplashAdManager.canRequestSplash(true)) {
            Logger.warn("show hot splash ad suspend");
            showing = false;
            return;
        }
        showing = true;
        Logger.info("show hot splash ad success，start CoveyActivity");
        FlashActivity.startFlashActivity(activity, true);
    }

    public static void registerWarmLaunchListener() {
        BaseApplication.registerVisibleListener(warmLaunchListener);
        Logger.info("HotSplashAdController#registerWarmLaunchListener....");
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void resetShowing() {
        showing = false;
    }

    public static void unregisterWarmLaunchListener() {
        BaseApplication.unregisterVisibleListener(warmLaunchListener);
        Logger.info("HotSplashAdController#unRegisterWarmLaunchListener....");
    }

}
