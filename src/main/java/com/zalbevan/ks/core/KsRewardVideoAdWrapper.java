/*
 * Wraps one KS reward video ad for the shell's BaseRewardVideo. The constructor installs the only
 * SDK listener, which translates SDK events into the shell's reward callbacks. showRewardVideo
 * plays the ad with sound unless setMute(true) came first. Price, channel id and interaction type
 * are read from the same SDK ad, and the bidding methods report the auction result back to it
 * through KsLoadManager helpers.
 */
package com.zalbevan.ks.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.ks.KsLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * Adapts a KsRewardVideoAd to BaseRewardVideo. The SDK listener is attached once, in the
 * constructor, and reads the interaction listener when each event fires.
 */
public class KsRewardVideoAdWrapper extends BaseRewardVideo {
    /**
     * Final and possibly null. When it is null, no SDK listener is attached and every method falls
     * back.
     */
    public final KsRewardVideoAd rewardVideoAd;
    public ICloudRewardVideo.CloudRewardVideoInteractionListener interactionListener;
    /**
     * Read only inside showRewardVideo, so it must be set before the show. It defaults to false,
     * which means sound on.
     */
    public boolean mute;

    public KsRewardVideoAdWrapper(KsRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onClick();
                    }
                }

                @Override
                public void onPageDismiss() {
                    // The shell sees the closing of the SDK's ad page as onClose.
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (interactionListener != null) {
                        // The extra code is dropped; only the main code goes into the CloudError.
                        interactionListener.onVideoError(CloudError.obtain(code));
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (interactionListener != null) {
                        interactionListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    if (interactionListener != null) {
                        // The played duration that the SDK passes is not forwarded.
                        interactionListener.onSkipVideo();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    // The show is reported when playback starts, before the video start.
                    if (interactionListener != null) {
                        interactionListener.onShow();
                        interactionListener.onVideoStart();
                    }
                }

                @Override
                public void onRewardVerify() {
                    if (interactionListener != null) {
                        // The reward is granted on the SDK's verification callback, not at the end
                        // of playback.
                        interactionListener.onReward();
                    }
                }
            });
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Does nothing when the activity is null or the SDK says the ad can no longer be shown.
     */
    @Override
    public void showRewardVideo(Activity activity) {
        // isAdEnable is checked at show time, so an ad the SDK no longer accepts is skipped
        // without any error reaching the listener.
        if (activity != null && rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
            rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(!mute)
                    .build());
        }
    }

    /**
     * KsLoadManager reports the video cached together with the load.
     */
    @Override
    public boolean supportShowWhenCached() {
        return true;
    }

    @Override
    public String getECPMLevel() {
        if (rewardVideoAd != null) {
            return String.valueOf(rewardVideoAd.getECPM());
        }
        // With no SDK ad, the base class value is returned.
        return super.getECPMLevel();
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public int getInteractionType() {
        if (rewardVideoAd != null) {
            // Same mapping as the native wrapper: 1 gives 4, 2 gives 3, and anything else gives
            // -1.
            switch (rewardVideoAd.getInteractionType()) {
                case 1:
                    return 4;
                case 2:
                    return 3;
            }
        }
        return -1;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (rewardVideoAd != null) {
            rewardVideoAd.setBidEcpm(KsLoadManager.getIntBidEcpm(ecpm));
        }
    }

    @Override
    public void biddingFailed(int code, String message) {
        if (rewardVideoAd != null) {
            // Both loss notices go to reportAdExposureFailed. This one builds the reason with a
            // null condition, and the next passes its condition through.
            rewardVideoAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, null));
        }
    }

    @Override
    public void biddingFailed(int code, String message, String condition) {
        if (rewardVideoAd != null) {
            rewardVideoAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, condition));
        }
    }
}
