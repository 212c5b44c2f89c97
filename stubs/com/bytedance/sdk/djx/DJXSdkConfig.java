// Stand-in for com.bytedance.sdk.djx.DJXSdkConfig of the ByteDance DJX short-drama SDK (local replacement).
package com.bytedance.sdk.djx;

/**
 * Start options of the local drama content SDK: the privacy controller and the debug switch (debug
 * makes the SDK log what it serves).
 */
public final class DJXSdkConfig {

    private final IDJXPrivacyController privacyController;
    private final boolean debug;

    private DJXSdkConfig(Builder builder) {
        this.privacyController = builder.privacyController;
        this.debug = builder.debug;
    }

    public IDJXPrivacyController getPrivacyController() {
        return privacyController;
    }

    public boolean isDebug() {
        return debug;
    }

    public static final class Builder {
        private IDJXPrivacyController privacyController;
        private boolean debug;

        public Builder privacyController(IDJXPrivacyController controller) {
            this.privacyController = controller;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DJXSdkConfig build() {
            return new DJXSdkConfig(this);
        }
    }
}
