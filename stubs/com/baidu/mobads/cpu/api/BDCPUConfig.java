// Stand-in for com.baidu.mobads.cpu.api.BDCPUConfig of Baidu's CPU short-drama API.
package com.baidu.mobads.cpu.api;

import android.content.Context;

/** Start of the drama API: init reads the local catalogue. */
public class BDCPUConfig {

    private final Context context;
    private final boolean https;

    private BDCPUConfig(Context context, boolean https) {
        this.context = context;
        this.https = https;
    }

    /** Returns false when the catalogue cannot be read. */
    public boolean init() {
        return CpuDramaStore.init(context) != null;
    }

    /** Whether requests would go over https; the local catalogue needs no transport. */
    public boolean isHttps() {
        return https;
    }

    public static class Builder {
        private boolean https;

        public Builder setHttps(boolean https) {
            this.https = https;
            return this;
        }

        public BDCPUConfig build(Context context) {
            return new BDCPUConfig(context, https);
        }
    }
}
