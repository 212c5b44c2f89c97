package com.zalbevan.common.util;

import android.util.Log;

/**
 * Logging of the ad shell and its network adapters. Debug and info lines are written only in
 * debug mode (ShellDebugMode.DEBUG); warnings and errors always.
 */
public class LogUtil {

    public static final String TAG = "CloudAd";

    public static boolean isDebug() {
        return ShellDebugMode.DEBUG;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
