package common;

import app.common.LogUtils2;

/**
 * Short-named entry to the app's switchable log ({@link LogUtils2}): the same switches and the
 * same output, with d/e/trace names. trace lines are printed only while tracing is switched on
 * with {@link #setOverrides}.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String msg) {
        LogUtils2.debug(msg);
    }

    public static void d(String tag, String msg) {
        LogUtils2.debug(tag, msg);
    }

    public static void e(String msg) {
        LogUtils2.error(msg);
    }

    public static void trace(String tag, String msg) {
        if (LogUtils2.traceEnabled) {
            LogUtils2.verbose(tag, msg);
        }
    }

    /**
     * @see LogUtils2#setOverrides(boolean, boolean)
     */
    public static void setOverrides(boolean traceEnabled, boolean debugEnabled) {
        LogUtils2.setOverrides(traceEnabled, debugEnabled);
    }
}
