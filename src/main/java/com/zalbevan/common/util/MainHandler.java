package com.zalbevan.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by the ad adapters.
 */
public class MainHandler {

    private static volatile Handler handler;

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
