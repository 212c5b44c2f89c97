// Stand-in for com.bykv.vk.openvk.TTVfSdk, the entry point of the CSJ ad SDK ("vk" build). init() keeps
// the config, start() reports success to its callback on the main thread (failure when init() was not
// called or the app id is empty); from then on the SDK is ready and getVfManager() hands out the manager.
// Its loaders answer with placeholder ads; fill rule: see standin.ads.AdStandIn (a code id containing
// "nofill" answers no fill, error 20001; an empty code id answers error 40006).
package com.bykv.vk.openvk;

import android.content.Context;
import android.text.TextUtils;

import standin.ads.AdStandIn;

public final class TTVfSdk {
    private static volatile TTVfConfig sConfig;
    private static volatile Context sContext;
    private static volatile boolean sReady;
    private static TTVfManager sManager;

    private TTVfSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTVfConfig config) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sConfig = config;
    }

    public static void start(Callback callback) {
        AdStandIn.post(() -> {
            TTVfConfig config = sConfig;
            if (config == null || TextUtils.isEmpty(config.getAppId())) {
                if (callback != null) {
                    callback.fail(4000, config == null ? "init() was not called" : "app id is empty");
                }
                return;
            }
            synchronized (TTVfSdk.class) {
                if (sManager == null) {
                    sManager = new TTVfManager(sContext);
                }
            }
            sReady = true;
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static TTVfManager getVfManager() {
        return sReady ? sManager : null;
    }
}
