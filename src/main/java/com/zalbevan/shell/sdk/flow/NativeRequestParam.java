/*
 * Describes a native ad request by ad sense id and play policy. NativeRequestParamBuilder gathers
 * both with chained setters, and build() copies them into the final fields of a new
 * NativeRequestParam.
 */
package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativeParam;

public class NativeRequestParam implements INativeParam {

    private final String adSenseId;
    private final int playPolicy;

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public String getExt() {
        // No extension data is carried, so this returns the empty string rather than null.
        return "";
    }

    @Override
    public int getPlayPolicy() {
        return playPolicy;
    }

    private NativeRequestParam(NativeRequestParamBuilder builder) {
        playPolicy = builder.getPlayPolicy();
        adSenseId = builder.getAdSenseId();
    }

    public static class NativeRequestParamBuilder {

        private String adSenseId;
        private int playPolicy;

        protected int getPlayPolicy() {
            return playPolicy;
        }

        protected String getAdSenseId() {
            return adSenseId;
        }

        public NativeRequestParam build() {
            return new NativeRequestParam(this);
        }

        public NativeRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * If this is never called, the policy is 0 (the int default), and build() passes it
         * through as is.
         */
        public NativeRequestParamBuilder setPlayPolicy(int playPolicy) {
            this.playPolicy = playPolicy;
            return this;
        }
    }
}
