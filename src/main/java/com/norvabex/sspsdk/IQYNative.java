package com.norvabex.sspsdk;

import java.util.List;

/**
 * Loads the SSP's ads. Every load asks the SSP server for the slot's ads and answers on the main
 * thread with the loaded ad or with an error (code and message).
 */
public interface IQYNative {

    void loadRewardVideoAd(QyAdSlot adSlot, RewardVideoAdListener listener);

    void loadFullScreenAd(QyAdSlot adSlot, FullScreenAdListener listener);

    void loadBannerAd(QyAdSlot adSlot, BannerAdListener listener);

    void loadNativeAd(QyAdSlot adSlot, QYNativeAdListener listener);

    void loadSplashAd(QyAdSlot adSlot, SplashAdListener listener);

    void loadRollAd(QyAdSlot adSlot, RollAdListener listener);

    interface ErrorListener {
        void onError(int code, String msg);
    }

    interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(IQyRewardVideoAd ad);
    }

    interface FullScreenAdListener extends ErrorListener {
        void onFullScreenAdLoad(IQyFullScreenAd ad);
    }

    interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(IQyBanner banner);
    }

    interface QYNativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<IQyNativeAd> ads);
    }

    interface SplashAdListener extends ErrorListener {
        void onSplashAdLoad(IQySplash splash);

        /** No answer came within the slot's timeout. */
        void onTimeout();
    }

    interface RollAdListener extends ErrorListener {
        void onRollAdLoad(IQyRoll roll);
    }
}
