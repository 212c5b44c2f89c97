// Stand-in for com.alimm.tanx.ui.TanxSdk, the entry point of the Tanx ad SDK. init() keeps the config and
// reports success to its listener on the main thread (error when the app id is empty); getSDKManager()
// then makes loaders answering with placeholder ads. Fill rule (standin.ads.AdStandIn): an empty pid, or
// one containing "nofill", answers onError.
package com.alimm.tanx.ui;

import android.app.Application;
import android.text.TextUtils;

import com.alimm.tanx.core.ITanxCoreManager;
import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.config.TanxConfig;

import standin.ads.AdStandIn;

public final class TanxSdk {
    private static volatile TanxConfig sConfig;
    private static volatile boolean sInitialized;
    private static final ITanxCoreManager MANAGER = new ITanxCoreManager();

    private TanxSdk() {
    }

    public static void init(Application application, TanxConfig config, TanxInitListener listener) {
        AdStandIn.post(() -> {
            if (application == null || config == null || TextUtils.isEmpty(config.getAppId())) {
                if (listener != null) {
                    listener.error(-1, config == null ? "config is null" : "app id is empty");
                }
                return;
            }
            sConfig = config;
            sInitialized = true;
            if (listener != null) {
                listener.succ();
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static ITanxCoreManager getSDKManager() {
        return MANAGER;
    }
}
