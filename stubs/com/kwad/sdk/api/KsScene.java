// Stand-in for com.kwad.sdk.api.KsScene (KS SDK): one request's ad position and settings, and its builder.
package com.kwad.sdk.api;

public class KsScene {
    private final Builder b;

    private KsScene(Builder b) {
        this.b = b;
    }

    public long getPosId() {
        return b.posId;
    }

    public int getAdNum() {
        return b.adNum;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private int action;
        private int width;
        private int height;
        private String backUrl;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder action(int action) {
            this.action = action;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder setBackUrl(String backUrl) {
            this.backUrl = backUrl;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
