// Stand-in for com.qq.e.ads.cfg.VideoOption (GDT SDK): video play options and their builder.
package com.qq.e.ads.cfg;

public class VideoOption {
    private final Builder b;

    private VideoOption(Builder b) {
        this.b = b;
    }

    public int getAutoPlayPolicy() {
        return b.autoPlayPolicy;
    }

    public boolean getAutoPlayMuted() {
        return b.autoPlayMuted;
    }

    public static class Builder {
        private int autoPlayPolicy;
        private boolean autoPlayMuted = true;
        private boolean detailPageMuted;
        private boolean enableUserControl;
        private boolean needProgressBar = true;

        public Builder setAutoPlayPolicy(int policy) {
            this.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            this.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            this.detailPageMuted = muted;
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            this.enableUserControl = enable;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            this.needProgressBar = need;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
