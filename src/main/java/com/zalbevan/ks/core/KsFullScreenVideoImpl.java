/*
 * Adapts one KsFullScreenVideoAd to BaseFullScreenVideo, passing bidding results to the SDK ad and
 * turning its playback callbacks into cloud interaction and video events. showFullScreenVideo
 * reads the stored orientation when it builds the play config, so setOrientation must be called
 * first to get landscape play. The interaction listener lives only inside the callback installed
 * by setFullScreenVideoInteractionListener, while the video listener is read from its field at
 * each event. destroy drops the ad and the video listener, after which showing and bidding reports
 * are skipped.
 */
package com.zalbevan.ks.core;

import android.app.Activity;
import android.content.res.Configuration;

import com.zalbevan.common.base.BaseFullScreenVideo;
import com.zalbevan.ks.KsLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudFullScreenVideo;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

public class KsFullScreenVideoImpl extends BaseFullScreenVideo {
    public KsFullScreenVideoAd fullScreenVideoAd;
    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE on show; it defaults to 0, so landscape is
     * off unless set.
     */
    public int orientation;
    public CloudVideoListener videoListener;
    public KsFullScreenVideoImpl(KsFullScreenVideoAd fullScreenVideoAd) {
        this.fullScreenVideoAd = fullScreenVideoAd;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void biddingFailed(int code, String message) {
        if (fullScreenVideoAd != null) {
            // A lost bid is reported as an exposure failure, with the reason from
            // KsLoadManager.buildReason and no condition.
            fullScreenVideoAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, null));
        }
    }

    @Override
    public void biddingFailed(int code, String message, String condition) {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, condition));
        }
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (fullScreenVideoAd != null) {
            // The String ecpm is converted by KsLoadManager.getIntBidEcpm before being handed to
            // the SDK.
            fullScreenVideoAd.setBidEcpm(KsLoadManager.getIntBidEcpm(ecpm));
        }
    }

    @Override
    public void destroy() {
        fullScreenVideoAd = null;
        videoListener = null;
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10026;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    @Override
    public void setFullScreenVideoInteractionListener(ICloudFullScreenVideo.CloudFullScreenVideoInteractionListener interactionListener) {
        // The listener is not stored in a field; calling this again replaces the SDK callback, and
        // after destroy the call does nothing.
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                // The SDK's page dismissal is what the cloud side sees as a close.
                @Override
                public void onPageDismiss() {
                    if (interactionListener  != null) {
                        interactionListener.onClose();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (interactionListener  != null) {
                        interactionListener.onSkipVideo();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (videoListener != null) {
                        videoListener.onVideoError(CloudError.obtain(code));
                    }
                }

                // The show event is tied to playback start: onShow fires first, then onVideoStart.
                @Override
                public void onVideoPlayStart() {
                    if (interactionListener != null) {
                        interactionListener.onShow(null);
                    }
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }
            });
        }
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void showFullScreenVideo(Activity activity) {
        // Skipped without any callback if the activity or ad is missing or the SDK reports the ad
        // as no longer enabled.
        if (activity != null && fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {
            KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder()
                    .showLandscape(orientation == Configuration.ORIENTATION_LANDSCAPE);
            fullScreenVideoAd.showFullScreenVideoAd(activity, builder.build());
        }
    }
}
