/*
 * Mirrors a splash ad's shown and dismissed broadcasts into the plugin bridge through
 * syncExSplashState, and keeps the last state in the static displayState.
 */
package com.zalbevan.shell.sdk.exsplash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;

import plugin.bridge.BizPluginBridge;

public class ExSplashBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "ExSplashBroadcastReceiver";
    /**
     * Null until the first matching action arrives; it is static, so every receiver instance
     * shares it.
     */
    public static Boolean displayState;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        try {
            String action = intent.getAction();
            LogUtil.d(TAG, "action:" + action);
            if (TextUtils.equals(
                    "com.huawei.hms.ads.EXSPLASH_DISPLAYED", action)) {
                displayState = true;
                BizPluginBridge.getInstance().syncExSplashState(displayState, "");
            } else if (TextUtils.equals("com.huawei.hms.ads.EXSPLASH_AD_DISMISS", action)) {
                // A dismiss that follows another dismiss is not synced again, while a null or true
                // state still sends false.
                if(displayState == null || displayState != false){
                    displayState = false;
                    BizPluginBridge.getInstance().syncExSplashState(displayState, "");
                }
                if(context != null){
                    // Removes the sticky dismiss intent so that receivers registered later don't
                    // get it redelivered.
                    context.removeStickyBroadcast(intent);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
