// Stand-in for the APMInsight crash SDK's (com.apm.insight, "npth") global context holder.
package com.apm.insight;

import android.app.Application;
import android.content.Context;

/**
 * The application context the SDK works with. The real SDK keeps the context given at its init;
 * nothing in this app inits it, so the stand-in takes the running application.
 */
public final class g_2 {
    private static volatile Context context;

    private g_2() {
    }

    /**
     * The application context, or null when no application is running.
     */
    public static Context x() {
        if (context == null) {
            context = currentApplication();
        }
        return context;
    }

    /**
     * Same context as {@link #x()}.
     */
    public static Context y() {
        return x();
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Application ? ((Application) app).getApplicationContext() : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
