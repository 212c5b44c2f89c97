/*
 * Holds the SDK settings that a host builds once and hands to QySdk.init, which rejects a config
 * with an empty app id. The Builder writes into the one instance it owns, and build returns that
 * same instance. When no QyCustomMade was set, build fills in the base one, so getCustomMade is
 * not null after build.
 */
package com.norvabex.sspsdk;

/**
 * Settings of the SDK: the media's app id and name, debug mode and the host's device facts.
 */
public class QySdkConfig {
    private String appId;
    private String appName;
    private boolean debug;
    private QyCustomMade customMade;

    private QySdkConfig() {
    }

    public static Builder newAdConfig() {
        return new Builder();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Never null: without the host's one, the SDK's defaults apply. */
    public QyCustomMade getCustomMade() {
        return customMade;
    }

    public static class Builder {
        /**
         * Each builder wraps exactly one config, so a setter called after build changes the config
         * that build already returned.
         */
        private final QySdkConfig config = new QySdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder qyCustomMade(QyCustomMade customMade) {
            config.customMade = customMade;
            return this;
        }

        public QySdkConfig build() {
            if (config.customMade == null) {
                // An anonymous subclass that overrides nothing keeps QyCustomMade's defaults: an
                // empty oaid and alist true.
                config.customMade = new QyCustomMade() {
                };
            }
            return config;
        }
    }
}
