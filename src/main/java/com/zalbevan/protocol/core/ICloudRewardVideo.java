package com.zalbevan.protocol.core;

/**
 * A loaded rewarded video ad as the adapters hand it over.
 */
public interface ICloudRewardVideo extends CloudRewardVideo, ICloudBidding {

    void setRewardVideoInteractionListener(CloudRewardVideoInteractionListener listener);

    /**
     * @return whether the ad may be shown as soon as its video is cached
     */
    boolean supportShowWhenCached();

    String getECPMLevel();

    interface CloudRewardVideoInteractionListener {
        void onShow();

        void onVideoStart();

        void onClick();

        void onReward();

        void onSkipVideo();

        void onVideoCompleted();

        void onVideoError(CloudError error);

        void onClose();
    }
}
