/*
 * Adapts one KsInterstitialAd to BaseInterstitialExpress. It reports bid results and eCPM to the
 * SDK ad, maps the SDK's interaction type onto cloud codes, and forwards click, show, close and
 * video callbacks to the cloud listeners. setInterstitialInteractionListener both stores the
 * listener for render and installs the SDK callback, so events fired before it is called do not
 * reach the listener. The video listener is looked up at event time, and showInterstitial always
 * asks for muted playback.
 */
package com.zalbevan.ks.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.ks.KsLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

public class KsInterstitialImpl extends BaseInterstitialExpress {
    /**
     * Null after destroy; bidding, eCPM, interaction type and show all check it first.
     */
    public KsInterstitialAd interstitialAd;
    public ICloudInterstitialExpress.CloudInterstitialInteractionListener interstitialInteractionListener;
    public CloudVideoListener videoListener;
    public KsInterstitialImpl(KsInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void biddingFailed(int code, String message) {
        if (interstitialAd != null) {
            // A lost bid is reported as an exposure failure; the reason is built by
            // KsLoadManager.buildReason, here without a condition.
            interstitialAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, null));
        }
    }

    @Override
    public void biddingFailed(int code, String message, String condition) {
        if (interstitialAd != null) {
            interstitialAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, condition));
        }
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (interstitialAd != null) {
            // The String ecpm goes through KsLoadManager.getIntBidEcpm because the SDK takes an
            // int.
            interstitialAd.setBidEcpm(KsLoadManager.getIntBidEcpm(ecpm));
        }
    }

    @Override
    public void destroy() {
        interstitialInteractionListener = null;
        videoListener = null;
        interstitialAd = null;
    }

    @Override
    public String getECPMLevel() {
        if (interstitialAd != null) {
            // Returns the SDK's eCPM as a decimal string, or the base class value when no ad is
            // held.
            return String.valueOf(interstitialAd.getECPM());
        }
        return super.getECPMLevel();
    }

    @Override
    public int getInteractionType() {
        if (interstitialAd != null) {
            int type = interstitialAd.getInteractionType();
            // map the SDK's interaction type onto the cloud interaction type
            switch (type) {
                // Example: SDK type 1 is reported as 4, and type 2 as 3.
                case 1:
                    return 4;

                case 2:
                    return 3;
            }
            // Unmapped SDK types fall through to -1, the same value returned when no ad is held.
            return -1;
        }
        return -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10026;
    }

    @Override
    public void render() {
        // Only reports success to the stored listener; it does nothing before
        // setInterstitialInteractionListener is called.
        if (interstitialInteractionListener != null) {
            interstitialInteractionListener.onRenderSuccess();
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener interactionListener) {
        // Kept for render; the SDK callbacks below use the captured parameter, so destroy's
        // clearing of the field does not detach them.
        this.interstitialInteractionListener = interactionListener;
        if (interstitialAd != null) {
            interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onShow(null);
                    }
                }

                @Override
                public void onAdClosed() {
                    // Closing is signalled only by onAdClosed; onPageDismiss and onSkippedAd below
                    // produce no cloud event.
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }

                @Override
                public void onPageDismiss() {

                }

                @Override
                public void onVideoPlayStart() {
                    if (videoListener != null) {
                        // Reads the videoListener field when the event fires, so a listener set
                        // after this callback was installed still receives it.
                        videoListener.onVideoStart();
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
                    // extra is dropped; only code goes into the CloudError.
                    if (videoListener != null) {
                        videoListener.onVideoError(CloudError.obtain(code));
                    }

                }

                @Override
                public void onSkippedAd() {

                }
            });
        }
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            // Playback is requested with sound off; after destroy the call does nothing.
            KsVideoPlayConfig.Builder builder = new KsVideoPlayConfig.Builder().videoSoundEnable(false);
            interstitialAd.showInterstitialAd(activity, builder.build());
        }
    }
}
