// Stand-in for the Meizu push SDK's com.meizu.cloud.pushinternal.DebugLogger (the SDK is not served
// by any registry). Only the members the project calls: info and error lines to logcat.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public final class DebugLogger {

    private DebugLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
