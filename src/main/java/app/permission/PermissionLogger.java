/*
 * Writes permission messages to logcat under the EPermission tag. This happens only when
 * debugEnabled is set at runtime or when the PermissionLogger tag is loggable at VERBOSE.
 */
package app.permission;

import android.util.Log;

/**
 * 权限相关信息输出
 */
public class PermissionLogger {
    public static String TAG = "EPermission";

    public static boolean debugEnabled = false;
    /**
     * Evaluated once when the class loads, so a later change to the tag's log level has no effect
     * until the process restarts.
     */
    public static final boolean loggable = isLoggable("PermissionLogger");

    public static boolean isEnabled() {
        return debugEnabled || loggable;
    }

    public static int verbose(String s) {
        if (isEnabled() && s != null) {
            return Log.v(TAG, s);
        }

        // -1 means nothing was written, because logging is off or the message is null; otherwise
        // the Log call's own return value is passed back.
        return -1;
    }

    public static int debug(String s) {
        if (isEnabled() && s != null) {
            return Log.d(TAG, s);
        }

        return -1;
    }

    public static int info(String s) {
        if (isEnabled() && s != null) {
            return Log.i(TAG, s);
        }

        return -1;
    }

    public static boolean isLoggable(String s) {
        return Log.isLoggable(s, Log.VERBOSE);
    }

    public static int warn(String s) {
        if (isEnabled() && s != null) {
            return Log.w(TAG, s);
        }

        return -1;
    }

    public static int error(String s) {
        if (isEnabled() && s != null) {
            return Log.e(TAG, s);
        }

        return -1;
    }
}
