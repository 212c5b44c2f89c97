/*
 * Describes a full-screen ad request by ad sense id and orientation. FullScreenRequestParamBuilder
 * collects them through chained setters, and build() copies them into final fields. The other
 * IFullScreenParam values are fixed rather than configurable.
 */
package com.zalbevan.shell.sdk.fullscreen;

import android.app.Activity;

import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;

public class FullScreenRequestParam implements IFullScreenParam {

    private final String adSenseId;
    private final int orientation;

    /**
     * No activity is carried: this is always null, and the builder offers no way to set one.
     */
    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    /**
     * Both accepted dimensions are fixed at 0, since the builder takes no size.
     */
    @Override
    public int getExpressViewAcceptedHeight() {
        return 0;
    }

    @Override
    public int getExpressViewAcceptedWidth() {
        return 0;
    }

    @Override
    public String getExt() {
        return "";
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    private FullScreenRequestParam(FullScreenRequestParamBuilder builder) {
        adSenseId = builder.getAdSenseId();
        orientation = builder.getOrientation();
    }

    public static class FullScreenRequestParamBuilder {

        private String adSenseId;
        private int orientation;

        protected String getAdSenseId() {
            return adSenseId;
        }

        protected int getOrientation() {
            return orientation;
        }

        public FullScreenRequestParam build() {
            return new FullScreenRequestParam(this);
        }

        public FullScreenRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * If this is never called, orientation stays 0, and build() passes that through.
         */
        public FullScreenRequestParamBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }
    }
}
