// Stand-in for com.qumeng.advlib.api.AiClkAdManager, the entry point of the Qumeng ad SDK. init() keeps the
// config (synchronously, as the SDK does); createAdRequest() makes a request whose invokeADV answers with
// placeholder ads. Fill rule (standin.ads.AdStandIn): an empty adslotID, or one containing "nofill",
// answers onAdFailed; a request made before init() answers onAdFailed too.
package com.qumeng.advlib.api;

import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.QMConfig;

public final class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();

    private volatile QMConfig config;

    private AiClkAdManager() {
    }

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    public void init(QMConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("QMConfig is null");
        }
        this.config = config;
    }

    public IMultiAdRequest createAdRequest() {
        return IMultiAdRequest.create(config);
    }
}
