/*
 * Carries an ad sense id and an extension string for a push ad request. Both are set on
 * PushRequestParamBuilder through chained setters and copied by build() into a new param's final
 * fields.
 */
package com.zalbevan.shell.sdk.push;

import com.zalbevan.protocol.sdk.push.IPushParam;

public class PushRequestParam implements IPushParam {
    private final String adSenseId;
    private final String ext;

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public String getExt() {
        // Returns the stored value as given, or null when setExt was never called.
        return ext;
    }

    private PushRequestParam(PushRequestParamBuilder builder) {
        adSenseId = builder.getAdSenseId();
        ext = builder.getExt();
    }

    public static class PushRequestParamBuilder {
        private String adSenseId;
        private String ext;

        protected String getAdSenseId() {
            return adSenseId;
        }

        protected String getExt() {
            return ext;
        }

        public PushRequestParam build() {
            return new PushRequestParam(this);
        }

        public PushRequestParamBuilder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * A later call overwrites the earlier value, and only the last value reaches build().
         */
        public PushRequestParamBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }
    }
}
