/*
 * Wraps android.util.Log with a shared tag prefix and a switch. Messages are written only when
 * isDebug is set or the "UpgradeLogger" tag is loggable at VERBOSE. The single-argument methods
 * build the tag from the prefix plus the caller's source file name. They also start the message
 * with the caller's method and line, found by creating an Exception and reading its stack trace.
 * initLog, called from CommonUtil.init, sets the prefix and the debug flag. lastException and
 * lastStackElement hold the latest stack capture.
 */
package com.jaltetor.commonlib.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Properties;

public class LogUtils {
    public static Exception lastException;
    public static StackTraceElement lastStackElement;
    public static String tag = "common_lib";
    /**
     * As a static final, this is read once when the class loads; changing the property later has
     * no effect in a running process.
     */
    public static final boolean loggerEnabled = Log.isLoggable("UpgradeLogger", Log.VERBOSE);
    public static boolean isDebug = false;

    /**
     * Reads frame 1 of the last captured exception, which is the method that called
     * getCallerPrefix or getCallerFileName. lastException must already have been set by one of
     * those.
     */
    public static String _FUNC_() {
        lastStackElement = lastException.getStackTrace()[1];
        return lastStackElement.getMethodName();
    }

    public static int _LINE_() {
        lastStackElement = lastException.getStackTrace()[1];
        return lastStackElement.getLineNumber();
    }

    public static String getCallerPrefix() {
        Exception exception = new Exception();
        lastException = exception;
        StackTraceElement element = exception.getStackTrace()[2];
        lastStackElement = element;

        StringBuffer buf = new StringBuffer();
        buf.append(element.getMethodName());
        buf.append("() [Line ");
        buf.append(element.getLineNumber());
        buf.append("] ");
        return buf.toString();
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static String getCallerFileName() {
        Exception exception = new Exception();
        lastException = exception;
        // Uses the same frame-2 rule as getCallerPrefix, giving e.g. "MainActivity.java".
        StackTraceElement element = exception.getStackTrace()[2];
        lastStackElement = element;
        return element.getFileName();
    }

    public static void d(String message) {
        if (isDebug || loggerEnabled) {
            // The tag becomes prefix plus file name, e.g. "app_" and "MainActivity.java" give
            // "app_MainActivity.java". Both capture helpers are called directly from here so that
            // frame 2 is the logging caller. Adding another wrapper in between would shift the
            // frame by one.
            Log.d(new StringBuilder(tag).append(getCallerFileName()).toString(), new StringBuilder().append(getCallerPrefix()).append(" ").append(message).toString());
        }
    }

    public static void e(String message) {
        if (isDebug || loggerEnabled) {
            Log.e(new StringBuilder(tag).append(getCallerFileName()).toString(), new StringBuilder().append(getCallerPrefix()).append(" ").append(message).toString());
        }
    }

    public static String getFileLineMethod() {
        // Formats frame 2 of the last capture as, for example, "[MainActivity.java | 40 |
        // onCreate]".
        lastStackElement = lastException.getStackTrace()[2];
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(lastStackElement.getFileName());
        buffer.append(" | ");
        buffer.append(lastStackElement.getLineNumber());
        buffer.append(" | ");
        buffer.append(lastStackElement.getMethodName());
        buffer.append("]");
        return buffer.toString();
    }

    public static void i(String message) {
        if (isDebug || loggerEnabled) {
            Log.i(new StringBuilder(tag).append(getCallerFileName()).toString(), new StringBuilder().append(getCallerPrefix()).append(" ").append(message).toString());
        }
    }

    public static void initLog(String logPrefix) {
        // Unboxes CommonUtil.debug, so CommonUtil.init must have stored it first.
        isDebug = CommonUtil.getDebug();
        // Adds an underscore separator, e.g. prefix "app" gives tag "app_".
        tag = logPrefix + "_";

        // Outside debug mode, a properties file under external storage can turn logging on, but
        // only when its logConfig entry is exactly "true". A missing file, a missing key or any
        // exception leaves isDebug false.
        if(!isDebug) {
            try {
                String externalStoragePath = PlantStorageUtil.getExternalStoragePath();
                String filePath = externalStoragePath + "/zolijqwnqkjdal/test/upgradeSdkDebugConfig";
                File file = new File(filePath);
                if (file.exists()) {
                    Properties properties = FileUtil.getProperties(file);
                    if (properties != null && properties.containsKey("logConfig")) {
                        String property = properties.getProperty("logConfig");
                        if (TextUtils.equals("true", property)) {
                            isDebug = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void v(String message) {
        if (isDebug || loggerEnabled) {
            Log.v(new StringBuilder(tag).append(getCallerFileName()).toString(), new StringBuilder().append(getCallerPrefix()).append(" ").append(message).toString());
        }
    }

    public static void w(String message) {
        if (isDebug || loggerEnabled) {
            Log.w(new StringBuilder(tag).append(getCallerFileName()).toString(), new StringBuilder().append(getCallerPrefix()).append(" ").append(message).toString());
        }
    }

    public static void d(String tag, String message) {
        if (isDebug || loggerEnabled) {
            // These overloads use the shared prefix plus the given tag, with no caller info. "" +
            // message turns a null message into the text "null".
            Log.d(LogUtils.tag + tag, "" + message);
        }
    }

    public static void e(String tag, String message) {
        if (isDebug || loggerEnabled) {
            Log.e(LogUtils.tag + tag, "" + message);
        }
    }

    public static void i(String tag, String message) {
        if (isDebug || loggerEnabled) {
            Log.i(LogUtils.tag + tag, "" + message);
        }
    }

    public static void v(String tag, String message) {
        if (isDebug || loggerEnabled) {
            Log.v(LogUtils.tag + tag, "" + message);
        }
    }

    public static void w(String tag, String message) {
        if (isDebug || loggerEnabled) {
            Log.w(LogUtils.tag + tag, "" + message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (isDebug || loggerEnabled) {
            Log.e(LogUtils.tag + tag, "" + message, throwable);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (isDebug || loggerEnabled) {
            Log.w(LogUtils.tag + tag, "" + message, throwable);
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (isDebug || loggerEnabled) {
            // An empty message is logged with the throwable's stack trace.
            Log.e(LogUtils.tag + tag, "", throwable);
        }
    }

    public static void w(String tag, Throwable throwable) {
        if (isDebug || loggerEnabled) {
            Log.w(LogUtils.tag + tag, "", throwable);
        }
    }
}
