package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The running application as the rest of the app reaches it: its context and its top activity.
 * {@link #init} is called from the Application's attachBaseContext, before anything else.
 */
public final class AppRuntime {

    /**
     * Set when the main-process start has been cut short (the native hook library did not load),
     * so the usual start work is known not to have run.
     */
    public static boolean initialized;

    private static Application application;

    private AppRuntime() {
    }

    /** Keeps the application and starts tracking its activities. Later calls are ignored. */
    public static synchronized void init(Application app) {
        if (app == null || application != null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }

    /** The Application (callers cast it), or null before {@link #init}. */
    public static Context getContext() {
        return application;
    }

    /** The activity on top of the app's stack, or null when none is alive. */
    public static Activity getTopActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }
}
