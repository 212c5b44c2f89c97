package com.melvinex.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.common.ActivityUtils;

/**
 * Holds the Application for code that has no context of its own, and tells whether a context or
 * screen is still usable.
 */
public class AppContextUtil {

    public static Application application;

    /** Set by the Application as early as attachBaseContext. */
    public static void setApplication(Application app) {
        application = app;
    }

    /** The Application set by setApplication, or null before that. */
    public static Application getApplication() {
        return application;
    }

    /** A non-null context that is not a finishing or destroyed Activity. */
    public static boolean isContextAlive(Context context) {
        return ActivityUtils.isContextAlive(context);
    }

    public static boolean isActivityAlive(Activity activity) {
        return !ActivityUtils.isActivityDestroyed(activity);
    }

    public static boolean isFragmentActivityAlive(FragmentActivity activity) {
        return !ActivityUtils.isFragmentActivityDestroyed(activity);
    }
}
