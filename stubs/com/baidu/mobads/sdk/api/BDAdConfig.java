// Stand-in for com.baidu.mobads.sdk.api.BDAdConfig, the BD ad SDK's init config. init() reports success
// to the init listener on the main thread (failure when the app sid is empty); the BD loaders then answer
// with placeholder ads; fill rule: see standin.ads.AdStandIn (an ad place id containing "nofill" answers
// no ad; an empty one an error).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import standin.ads.AdStandIn;

public class BDAdConfig {
    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private static volatile boolean sInitialized;

    private final Context context;
    private final Builder builder;

    private BDAdConfig(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public void init() {
        AdStandIn.post(() -> {
            boolean ok = context != null && !TextUtils.isEmpty(builder.appsid);
            sInitialized = sInitialized || ok;
            if (builder.initListener != null) {
                if (ok) {
                    builder.initListener.success();
                } else {
                    builder.initListener.fail();
                }
            }
        });
    }

    public static class Builder {
        private String appsid;
        private String appName;
        private boolean debug;
        private BDAdInitListener initListener;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, this);
        }
    }
}
