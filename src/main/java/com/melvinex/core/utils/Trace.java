package com.melvinex.core.utils;

import android.util.Log;

import com.melvinex.core.framework.BaseApplication;

/**
 * The core library's log. Nothing is printed until {@link #initLogger()} has switched printing on,
 * which it does for a debuggable build or a test environment of the application (both asked of
 * {@link BaseApplication}). Calls without a tag use {@link #TAG}; page lifecycle lines use
 * {@link #PAGE_TAG}.
 */
public final class Trace {

    public static final String TAG = "Trace";
    public static final String PAGE_TAG = "Trace-Page";

    private static volatile boolean printEnabled;

    private Trace() {
    }

    /**
     * Reads the switch from the application; called once the application's base context is
     * attached.
     */
    public static void initLogger() {
        BaseApplication application = BaseApplication.instance;
        printEnabled = application != null && (application.isDebuggable() || application.isTestEnvironment());
    }

    public static boolean isPrintEnabled() {
        return printEnabled;
    }

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void logDebug(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void logVerbose(String msg) {
        print(Log.VERBOSE, TAG, msg);
    }

    public static void logError(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void logPage(String msg) {
        print(Log.INFO, PAGE_TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logDebugTagged(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (!printEnabled || msg == null) {
            return;
        }
        Log.println(priority, tag == null || tag.isEmpty() ? TAG : tag, msg);
    }
}
