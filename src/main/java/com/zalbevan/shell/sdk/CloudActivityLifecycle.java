/*
 * Static pass-through that reports the current activity and whether the app is in the background
 * by delegating both queries to CloudLifecycleCallbacks, keeping no state of its own.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;

import plugin.bridge.CloudLifecycleCallbacks;

public class CloudActivityLifecycle {
    /**
     * 获取当前 activity
     */
    public static Activity getCurrentActivity() {
        return CloudLifecycleCallbacks.getCurrentActivity();
    }

    /**
     * @return true   应用在后台   false   应用在前台
     */
    public static boolean isBackground() {
        return CloudLifecycleCallbacks.isBackground();
    }
}
