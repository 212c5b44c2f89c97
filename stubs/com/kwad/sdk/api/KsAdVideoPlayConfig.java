// Stand-in for com.kwad.sdk.api.KsAdVideoPlayConfig (KS SDK): how a feed ad's video view plays.
package com.kwad.sdk.api;

/**
 * Both flags stay false unless set on the Builder, and build() copies them into a config that
 * cannot change afterwards.
 */
public class KsAdVideoPlayConfig {
    private final boolean videoSoundEnable;
    private final boolean dataFlowAutoStart;

    private KsAdVideoPlayConfig(Builder b) {
        this.videoSoundEnable = b.videoSoundEnable;
        this.dataFlowAutoStart = b.dataFlowAutoStart;
    }

    public boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    public boolean isDataFlowAutoStart() {
        return dataFlowAutoStart;
    }

    public static class Builder {
        private boolean videoSoundEnable;
        private boolean dataFlowAutoStart;

        public Builder videoSoundEnable(boolean enable) {
            this.videoSoundEnable = enable;
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            this.dataFlowAutoStart = autoStart;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig(this);
        }
    }
}
