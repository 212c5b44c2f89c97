/*
 * Adapts an SDK full-screen ad to the platform interstitial interface. Render only checks that the
 * ad object exists. setInterstitialInteractionListener registers the SDK callback that forwards
 * show, click and close events, and showInterstitial hands the activity to the SDK, so the
 * listener should be set before showing. Video and download listeners are accepted and ignored.
 * Destroy releases the ad and clears the field, so later calls take their null branches.
 */
package com.zalbevan.iqy.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.norvabex.sspsdk.IQyFullScreenAd;

/**
 * 插屏广告适配类
 */
public class IqyInterstitialAdapter extends BaseInterstitialExpress {
    public IQyFullScreenAd fullScreenAd;

    public ICloudInterstitialExpress.CloudInterstitialInteractionListener interactionListener;

    public IqyInterstitialAdapter(IQyFullScreenAd interstitialAd) {
        this.fullScreenAd = interstitialAd;
    }

    @Override
    public void render() {
        if (fullScreenAd == null) {
            if (interactionListener != null) {
                // The message is fixed because a missing or destroyed ad is the only failure case.
                interactionListener.onRenderFail("InterstitialAd is null");
            }
        } else {
            if (interactionListener != null) {
                interactionListener.onRenderSuccess();
            }
        }
    }

    @Override
    public void destroy() {
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public String getECPMLevel() {
        if (fullScreenAd != null) {
            // With an ad present the ECPM is the "price" entry of its extra data; otherwise the
            // base class value is returned.
            return (String) fullScreenAd.getAdExtra().get("price");
        }
        return super.getECPMLevel();
    }

    @Override
    public int getSdkChannelId() {
        return 10054;
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {

    }


    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {

    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
        // The SDK callback captures the listener parameter of this call, which shadows the field
        // of the same name.
        if (fullScreenAd != null) {
            fullScreenAd.setAdInteractionListener(new IQyFullScreenAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onShow(null);
                    }
                }

                @Override
                public void onAdClick() {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }

                }

                // SDK errors and video completion are not forwarded to the platform listener.
                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onAdClose() {
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }
            });

        }
    }

    @Override
    public void showInterstitial(Activity activity) {
        // Showing with no ad does nothing and notifies no listener.
        if (fullScreenAd != null) {
            fullScreenAd.showAd(activity);
        }
    }
}
