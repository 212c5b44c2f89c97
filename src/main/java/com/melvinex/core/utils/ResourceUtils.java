package com.melvinex.core.utils;

import android.content.Context;

import androidx.annotation.StringRes;

import com.melvinex.core.framework.BaseApplication;

/**
 * Resources read through the application, for code that holds no context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The string for resId, or "" while no application is attached or when no such string exists.
     */
    public static String getString(@StringRes int resId) {
        Context context = BaseApplication.instance;
        if (context == null) {
            return "";
        }
        try {
            return context.getString(resId);
        } catch (RuntimeException e) {
            Trace.logError("ResourceUtils getString " + resId + ": " + e.getMessage());
            return "";
        }
    }
}
