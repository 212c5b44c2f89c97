package app.common;

import android.util.Log;

/**
 * The app's static logger. Every line goes through {@link LogUtils2}, so one switch (the stored
 * print/write switches and the overrides set at start) decides whether anything is printed or
 * written to the log file. Calls without a tag use LogUtils2's own tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String msg) {
        LogUtils2.debug(msg);
    }

    public static void debug(String msg) {
        LogUtils2.debug(msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils2.debug(tag, msg);
    }

    public static void i(String msg) {
        LogUtils2.info(msg);
    }

    public static void info(String msg) {
        LogUtils2.info(msg);
    }

    public static void warn(String msg) {
        LogUtils2.warn(msg);
    }

    public static void warn(String tag, String msg) {
        LogUtils2.warn(tag, msg);
    }

    public static void e(String msg) {
        LogUtils2.error(msg);
    }

    public static void error(String msg) {
        LogUtils2.error(msg);
    }

    public static void log(String msg) {
        LogUtils2.debug(msg);
    }

    public static void log(String tag, String msg) {
        LogUtils2.debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        LogUtils2.debug(tag, msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        LogUtils2.info(tag, msg);
    }

    /**
     * Debug line with an optional throwable; its stack trace follows the message.
     */
    public static void d(String tag, String msg, Throwable t) {
        LogUtils2.debug(tag, withThrowable(msg, t));
    }

    public static void log(String tag, String msg, Throwable t) {
        LogUtils2.debug(tag, withThrowable(msg, t));
    }

    public static void error(String tag, String msg, Throwable t) {
        LogUtils2.error(tag, withThrowable(msg, t));
    }

    /**
     * A null throwable leaves the message as it is.
     */
    private static String withThrowable(String msg, Throwable t) {
        if (t == null) {
            return msg;
        }
        return (msg == null ? "" : msg) + '\n' + Log.getStackTraceString(t);
    }
}
