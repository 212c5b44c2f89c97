package device;

import android.app.Application;

import plugin.bridge.CloudLifecycleCallbacks;

/**
 * Prepares the ad shell inside the app: it follows the app's activities (current activity,
 * foreground / background, hot-start config requests) through CloudLifecycleCallbacks.
 */
public class CloudSetup {

    private static boolean prepared;

    public static synchronized void prepare(Application application) {
        if (prepared || application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new CloudLifecycleCallbacks());
        prepared = true;
    }
}
