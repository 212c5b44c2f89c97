package log;

import android.util.Log;

import com.zalbevan.common.util.LogUtil;

/**
 * Debug log of the ad shell, its plugin bridge and its config requests. Lines go to the shell's
 * log ({@link LogUtil}): debug, info and plain log lines only in the shell's debug mode, warnings
 * and errors always. Calls without a tag use {@link #TAG}.
 */
public final class AdDebugLog {

    public static final String TAG = "AdDebugLog";

    private AdDebugLog() {
    }

    public static void debug(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void info(String msg) {
        LogUtil.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void warn(String msg) {
        LogUtil.w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtil.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void error(String msg) {
        LogUtil.e(TAG, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LogUtil.e(tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }

    public static void logError(Throwable t) {
        LogUtil.e(TAG, Log.getStackTraceString(t));
    }
}
