// Stand-in for com.qq.e.comm.managers.GDTAdSdk, the entry point of the GDT ad SDK. initWithoutStart keeps
// the app id; start() reports success to its listener on the main thread (failure when the SDK was not
// initialised or the app id is empty). The GDT loaders answer with placeholder ads; fill rule: see
// standin.ads.AdStandIn (a posId containing "nofill" answers no fill, error 5004; an empty one 4001).
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import standin.ads.AdStandIn;

public final class GDTAdSdk {
    private static volatile Context sContext;
    private static volatile String sAppId;
    private static volatile boolean sStarted;
    private static GDTAdManager sManager;

    private GDTAdSdk() {
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sAppId = appId;
    }

    public static void start(OnStartListener listener) {
        AdStandIn.post(() -> {
            if (sContext == null || TextUtils.isEmpty(sAppId)) {
                if (listener != null) {
                    listener.onStartFailed(new IllegalStateException(
                            sContext == null ? "initWithoutStart() was not called" : "app id is empty"));
                }
                return;
            }
            sStarted = true;
            if (listener != null) {
                listener.onStartSuccess();
            }
        });
    }

    public static boolean isStarted() {
        return sStarted;
    }

    public static synchronized GDTAdManager getGDTAdManger() {
        if (sManager == null) {
            sManager = new GDTAdManager();
        }
        return sManager;
    }

    static String appId() {
        return sAppId;
    }
}
