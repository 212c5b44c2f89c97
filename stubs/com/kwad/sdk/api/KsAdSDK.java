// Stand-in for com.kwad.sdk.api.KsAdSDK, the entry point of the KS ad SDK. init() is synchronous as in the
// SDK: it keeps the config and answers true when an app id is given; getLoadManager() then hands out the
// loader, whose loads answer with placeholder ads. Fill rule (standin.ads.AdStandIn): a posId of 0 or
// less answers error 310001; a posId ending in 404 answers no ad (40003); any other posId fills.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public final class KsAdSDK {
    private static volatile SdkConfig sConfig;
    private static volatile KsLoadManager sLoadManager;

    private KsAdSDK() {
    }

    public static synchronized boolean init(Context context, SdkConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
            return false;
        }
        sConfig = config;
        if (sLoadManager == null) {
            Context app = context.getApplicationContext();
            sLoadManager = new KsLoadManager(app != null ? app : context);
        }
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }
}
