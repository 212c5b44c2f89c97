/*
 * Wraps android.util.Log under one fixed tag and drops every message unless debug logging is on.
 */
package app.push.util;

import android.util.Log;

import app.push3.PushManager;

public class PushLogger {

    public static final String TAG = "PushSDK";
    /**
     * Evaluated once when the class loads, so changing the system log level for the PushLogger tag
     * later has no effect until the process restarts.
     */
    public static final boolean enabled = isLoggable(
            "PushLogger");

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static boolean isDebugEnabled() {
        // Checked on every call: either the push manager's debug flag or the load-time log-level
        // setting turns logging on.
        return PushManager.getInstance().isDebug() || enabled;
    }

    public static void verbose(String info) {
        if (isDebugEnabled()) {
            Log.v(TAG, info);
        }
    }

    public static void debug(String info) {
        if (isDebugEnabled()) {
            Log.d(TAG, info);
        }
    }

    public static void info(String info) {
        if (isDebugEnabled()) {
            Log.i(TAG, info);
        }
    }

    public static void warn(String warn) {
        if (isDebugEnabled()) {
            Log.w(TAG, warn);
        }
    }

    public static void error(String error) {
        if (isDebugEnabled()) {
            Log.e(TAG, error);
        }
    }
}
