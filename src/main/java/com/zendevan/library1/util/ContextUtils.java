package com.zendevan.library1.util;

import android.app.Activity;

/**
 * Checks before the SDK uses a caller's activity.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /** True for an activity that is neither finishing nor destroyed. */
    public static boolean checkContext(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
