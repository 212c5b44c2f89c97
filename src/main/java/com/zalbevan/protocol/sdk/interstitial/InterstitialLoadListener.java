package com.zalbevan.protocol.sdk.interstitial;

import com.zalbevan.protocol.core.CloudError;

/**
 * Events of an interstitial ad.
 */
public interface InterstitialLoadListener {

    /**
     * @param isFromCache whether a preloaded ad was used
     */
    void onLoaded(boolean isFromCache);

    void onShow();

    void onClick();

    void onClose();

    void onError(CloudError error);
}
