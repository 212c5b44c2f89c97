/*
 * Carries an ad sense id and an extension string for an interstitial ad request.
 * InterstitialRequestParamBuilder collects them with chained setters, and build() copies them into
 * a new param's final fields.
 */
package com.zalbevan.shell.sdk.interstitial;

import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;

public class InterstitialRequestParam implements IInterstitialParam {

    private final String adSenseId;
    private final String ext;

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public String getExt() {
        // Unlike the fixed empty string in the native and full-screen params, this returns
        // whatever setExt stored, or null if setExt was never called.
        return ext;
    }

    private InterstitialRequestParam(InterstitialRequestParamBuilder builder) {
        adSenseId = builder.getAdSenseId();
        ext = builder.getExt();
    }

    public static class InterstitialRequestParamBuilder {
        private String adSenseId;
        private String ext;

        protected String getAdSenseId() {
            return adSenseId;
        }

        protected String getExt() {
            return ext;
        }

        public InterstitialRequestParam build() {
            return new InterstitialRequestParam(this);
        }

        public InterstitialRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public InterstitialRequestParamBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }
    }
}
