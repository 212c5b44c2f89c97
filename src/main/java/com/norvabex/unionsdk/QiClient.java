package com.norvabex.unionsdk;

import java.util.List;

/**
 * One ADN's loader in the union SDK.
 */
public interface QiClient {

    /** Loads ads the ADN renders itself. */
    void loadTemplateAd(QiSlot slot, AdListener listener);

    /** Loads native material. */
    void loadAd(QiSlot slot, NativeAdListener listener);

    interface ErrorListener {
        void onError(int code, String msg);
    }

    interface AdListener extends ErrorListener {
        void onAdLoaded(List<QiAd> ads);
    }

    interface NativeAdListener extends ErrorListener {
        void onNativeAdLoaded(List<QiNativeAd> ads);
    }
}
