/*
 * Wraps android.util.Log so that each of the debug, error, info, verbose and warn levels has a
 * message-only form using the base tag and a form that takes a sub-tag. Each print and log method
 * checks DEBUG before writing, and debug, debugWithTag and error just forward to the print
 * methods. logStart and logEnd frame a message with a banner line at verbose level.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logging helper. Tags are prefixed with "HOST-", and output is enabled only
 * when the "HOST" tag is loggable at VERBOSE level.
 */
public final class HostLog {

    // logcat tag
    public static final String TAG = "HOST";

    /**
     * Evaluated once when the class initializes, so changing the tag's log level later, for
     * example with setprop, has no effect until the process restarts.
     */
    public static final boolean DEBUG = isLoggable(TAG);

    public static String buildTag(String tag) {
        // A null or empty tag gives "HOST"; "Net" gives "HOST-Net".
        if (TextUtils.isEmpty(tag)) {
            return TAG;
        }
        return TAG + "-" + tag;
    }

    public static void printD(String message) {
        if (DEBUG) printDTag(null, message);
    }

    public static void printDTag(String tag, String message) {
        if (DEBUG) Log.d(buildTag(tag), message);
    }

    public static void printE(String message) {
        if (DEBUG) printETag(null, message);
    }

    public static void printETag(String tag, String message) {
        if (DEBUG) Log.e(buildTag(tag), message);
    }

    public static void printEWithThrowable(String tag, String message, Throwable t) {
        if (DEBUG) Log.e(buildTag(tag), message, t);
    }

    public static void printI(String message) {
        if (DEBUG) printITag(null, message);
    }

    public static void printITag(String tag, String message) {
        if (DEBUG) Log.i(buildTag(tag), message);
    }

    public static void printV(String message) {
        if (DEBUG) printVTag(null, message);
    }

    public static void printVTag(String tag, String message) {
        if (DEBUG) Log.v(buildTag(tag), message);
    }

    public static void printW(String message) {
        if (DEBUG) printWTag(null, message);
    }

    public static void printWTag(String tag, String message) {
        if (DEBUG) Log.w(buildTag(tag), message);
    }

    public static void debug(String message) { printD(message); }

    public static void debugWithTag(String tag, String message) { printDTag(tag, message); }

    public static void error(String message) { printE(message); }

    public static boolean isEnabled() {
        return DEBUG;
    }

    public static boolean isLoggable(String tag) {
        // Log.isLoggable checks the level set for this exact tag, so levels set for sub-tags from
        // buildTag do not change DEBUG.
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static void logEnd(String tag, String extraMessage) {
        if (DEBUG) {
            // A null message writes nothing; otherwise the banner follows the message, while
            // logStart puts it before.
            if (extraMessage != null) {
                String line = "\n\u3010Log msg end\u3011------------------------------------------------------------------------------------------------------------------------------------------\n";
                Log.v(buildTag(tag), (new StringBuilder()).append(extraMessage).append(line).toString());
            }
        }
    }

    public static void logStart(String tag, String extraMessage) {
        if (DEBUG) {
            if (extraMessage != null) {
                String line = " \n\u3010Log msg start\u3011------------------------------------------------------------------------------------------------------------------------------------------\n";
                Log.v(buildTag(tag), (new StringBuilder()).append(line).append(extraMessage).toString());
            }
        }
    }
}
