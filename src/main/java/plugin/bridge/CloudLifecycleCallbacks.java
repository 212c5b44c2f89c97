/*
 * Tracks whether any activity is started, and which activity was last resumed, through a static
 * counter and field. The first start after the counter was zero requests the hot-start config, and
 * the last stop clears the current activity.
 */
package plugin.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.shell.config.ConfigRequester;
import log.AdDebugLog;

public class CloudLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public static final String logTag = "CloudActivityLifecycleCallbacks";

    /**
     * Incremented on start and decremented on stop, so zero means the app is in the background.
     * The callbacks that change it run on the main thread.
     */
    public static int startedCount = 0;
    public static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;

        // Only the step from 0 to 1 counts as entering the foreground. Switching activities starts
        // the next one before the previous one stops, so it does not request the config again.
        if (startedCount == 1) {
            AdDebugLog.e(logTag, "应用进入前台");

            ConfigRequester.requestHotStartConfig();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;

        if (currentActivity != null) {
            AdDebugLog.e(logTag, "当前页面：" + currentActivity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;

        if (startedCount == 0) {
            AdDebugLog.e(logTag, "应用进入后台");
            // Cleared so that getCurrentActivity returns null while the app is in the background.
            currentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
