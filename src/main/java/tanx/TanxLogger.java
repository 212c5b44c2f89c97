package tanx;

import android.util.Log;

/**
 * 此类负责内部日志
 */
public final class TanxLogger {

    /** The TAG used internally for logs */
    public static final String TAG = "TanxSDK-OnlyId";

    /** Flag whether internal debug logs will be displayed or not */
    public static boolean debugEnabled = false;

    /**
     * Enable or disable internal debug logging. Disabled by default
     * @param enableDebug: Whether to enable or disable internal debug logs
     */
    public static void setDebugEnabled(boolean enableDebug) {
        debugEnabled = enableDebug;
    }

    /**
     * Log the object to the logcat only if debugging is enabled
     * @param logObject: The object to log, using its toString() method.  If null, will print "<null>".
     */
    public static void logObject(Object logObject) {
        // Returning first skips the null substitution and toString call while logging is off.
        if (!debugEnabled) {
            return;
        }
        if (logObject == null) {
            logObject = "<null>";
        }
        Log.d(TAG, logObject.toString());
    }

    /**
     * Log the message to the logcat only if debugging is enabled
     * This function will have a TAG prefixed to the log
     * @param tag: The tag under which to log in the logcat
     * @param msg: The message to log.  If null, will print "<null>".
     */
    public static void logWithTag(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        if (msg == null) {
            msg = "<null>";
        }
        // The tag gets the fixed prefix, so tag "init" logs as "TanxSDK-OnlyId - init".
        Log.d(TAG + " - " + tag, msg);
    }
}
