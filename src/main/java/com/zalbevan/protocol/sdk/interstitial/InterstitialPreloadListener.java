package com.zalbevan.protocol.sdk.interstitial;

import com.zalbevan.protocol.core.CloudError;

/**
 * Result of an interstitial preload.
 */
public interface InterstitialPreloadListener {

    void onLoaded(boolean isFromCache);

    void onError(CloudError error);
}
