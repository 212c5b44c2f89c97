/*
 * Forwards to android.util.Log with PREFIX added to the tag, only while the switch set by
 * setEnabled is on; otherwise messages are dropped.
 */
package com.zendevan.library1.util;

import android.util.Log;

/**
 * The SDK's log, on when UcDefaultConfig.setLogEnable(true).
 */
public final class UcLog {

    public static final String PREFIX = "UserCenter-";

    /**
     * Volatile so a switch made on one thread applies at once to logging from OkHttp's callback
     * threads.
     */
    private static volatile boolean enabled;

    private UcLog() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(PREFIX + tag, String.valueOf(msg), t);
        }
    }
}
