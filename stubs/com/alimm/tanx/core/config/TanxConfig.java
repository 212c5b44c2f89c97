// Stand-in for com.alimm.tanx.core.config.TanxConfig, the Tanx SDK config and its builder. The stand-in
// SDK draws plain placeholders and never asks the image loader for an image.
package com.alimm.tanx.core.config;

import com.alimm.tanx.core.image.ILoader;

public class TanxConfig {
    private final Builder b;

    private TanxConfig(Builder b) {
        this.b = b;
    }

    public String getAppId() {
        return b.appId;
    }

    public String getAppName() {
        return b.appName;
    }

    public ILoader getImageLoader() {
        return b.imageLoader;
    }

    public static class Builder {
        private String appName;
        private String appId;
        private String appKey;
        private String imei;
        private String oaid;
        private boolean oaidSwitch;
        private boolean imeiSwitch;
        private boolean idAllSwitch;
        private boolean debug;
        private ILoader imageLoader;

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder oaidSwitch(boolean on) {
            this.oaidSwitch = on;
            return this;
        }

        public Builder imeiSwitch(boolean on) {
            this.imeiSwitch = on;
            return this;
        }

        public Builder idAllSwitch(boolean on) {
            this.idAllSwitch = on;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder imageLoader(ILoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public TanxConfig build() {
            return new TanxConfig(this);
        }
    }
}
