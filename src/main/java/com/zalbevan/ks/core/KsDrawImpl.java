/*
 * Wraps one KsDrawAd from the ad SDK as a BaseDraw. It forwards bidding results, the ad's view and
 * its eCPM, and translates the SDK's interaction callbacks into the cloud draw and video
 * listeners. setDrawInteractionListener both stores the interaction listener for render and
 * installs the SDK callback. The video listener is read from its field when each event fires, so
 * setVideoListener may come before or after. destroy drops the ad and both fields, after which the
 * ad-backed methods do nothing or return null or the base default.
 */
package com.zalbevan.ks.core;

import android.content.Context;
import android.view.View;

import com.zalbevan.common.base.BaseDraw;
import com.zalbevan.ks.KsLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudDraw;
import com.kwad.sdk.api.KsDrawAd;

public class KsDrawImpl extends BaseDraw {
    /**
     * Null after destroy; each ad-backed method checks it first.
     */
    public KsDrawAd drawAd;
    public ICloudDraw.CloudDrawInteractionListener drawInteractionListener;
    public CloudVideoListener videoListener;

    public KsDrawImpl(KsDrawAd drawAd) {
        this.drawAd = drawAd;
    }

    @Override
    public void biddingFailed(int code, String message) {
        if (drawAd != null) {
            drawAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, null));
        }
    }

    @Override
    public void biddingFailed(int code, String message, String condition) {
        if (drawAd != null) {
            drawAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, condition));
        }
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (drawAd != null) {
            drawAd.setBidEcpm(KsLoadManager.getIntBidEcpm(ecpm));
        }
    }

    @Override
    public void destroy() {
        drawAd = null;
        videoListener = null;
        drawInteractionListener = null;
    }

    @Override
    public View getDrawView(Context context) {
        // Both the ad and the context are required; either one missing yields null rather than a
        // view.
        if (drawAd != null && context != null) {
            return drawAd.getDrawView(context);
        }
        return null;
    }

    @Override
    public String getECPMLevel() {
        if (drawAd != null) {
            // The SDK's eCPM is returned as its decimal string; without an ad the base class value
            // is used.
            return String.valueOf(drawAd.getECPM());
        }
        return super.getECPMLevel();
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public void render() {
        // Only reports success to the stored listener, without further work; before
        // setDrawInteractionListener it does nothing.
        if (drawInteractionListener != null) {
            drawInteractionListener.onRenderSuccess();
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    @Override
    public void setDrawInteractionListener(ICloudDraw.CloudDrawInteractionListener interactionListener) {
        // Kept for render; the SDK callbacks below use the captured parameter, so clearing this
        // field in destroy does not detach them.
        this.drawInteractionListener = interactionListener;
        if (drawAd != null) {
            drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        // No view is available in the SDK callback, so null is passed to onClick
                        // and onShow.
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
                public void onVideoPlayStart() {
                    // Reads the videoListener field at event time, so after destroy video events
                    // are dropped.
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    if (videoListener != null) {
                        videoListener.onVideoContinuePlay();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The SDK callback carries no error code, so a fixed -10000 is wrapped in
                        // a CloudError.
                        videoListener.onVideoError(CloudError.obtain(-10000));
                    }
                }
            });
        }
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
