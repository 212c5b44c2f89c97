/*
 * Holds the ad sense id and UI style for a native page ad request. NativePageRequestParamBuilder
 * collects both through chained setters, and build() copies them into a new param that has no
 * setters of its own.
 */
package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativePageParam;

public class NativePageRequestParam implements INativePageParam {

    private String adSenseId;
    private int uiStyle;

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public String getExt() {
        // Carries no extension data, so this is the empty string and never null.
        return "";
    }

    @Override
    public int getUiStyle() {
        return uiStyle;
    }

    private NativePageRequestParam(NativePageRequestParamBuilder builder) {
        adSenseId = builder.getAdSenseId();
        uiStyle = builder.getUiStyle();
    }

    public static class NativePageRequestParamBuilder {

        private String adSenseId;
        private int uiStyle;

        protected String getAdSenseId() {
            return adSenseId;
        }

        protected int getUiStyle() {
            return uiStyle;
        }

        public NativePageRequestParam build() {
            return new NativePageRequestParam(this);
        }

        public NativePageRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * If this is never called, the style stays 0 (the int default), and build() passes that on
         * unchanged.
         */
        public NativePageRequestParamBuilder setUiStyle(int uiStyle) {
            this.uiStyle = uiStyle;
            return this;
        }

    }
}
