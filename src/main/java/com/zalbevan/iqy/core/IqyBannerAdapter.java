/*
 * Wraps an SDK banner as a native-express ad. Render reports success or failure at once, depending
 * only on whether a banner object is present, and the view comes straight from the banner. The SDK
 * callback is registered only inside setNativeExpressInteractionListener, so that call must come
 * before the banner fires events. The video listener can be set at any time, since the callback
 * reads that field when each event arrives. After destroy the banner is null, so the
 * banner-reading methods take their null branches.
 */
package com.zalbevan.iqy.core;

import android.content.Context;
import android.view.View;

import com.zalbevan.common.base.BaseNativeExpress;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.norvabex.sspsdk.IQyBanner;

public class IqyBannerAdapter extends BaseNativeExpress {

    public IQyBanner banner;

    public ICloudNativeExpress.CloudNativeExpressInteractionListener interactionListener;
    public CloudVideoListener videoListener;

    public IqyBannerAdapter(IQyBanner bannerAd) {
        this.banner = bannerAd;
    }

    @Override
    public void render() {
        // Render does no work of its own; a null banner, including one already destroyed, is the
        // only failure case.
        if (banner == null) {
            if (interactionListener != null) {
                interactionListener.onRenderFail();
            }
        } else {
            if (interactionListener != null) {
                interactionListener.onRenderSuccess();
            }
        }
    }

    @Override
    public void destroy() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public String getECPMLevel() {
        if (banner != null) {
            // The ECPM value is the "price" entry of the banner's extra data, cast to String.
            return (String) banner.getAdExtra().get("price");
        }
        return null;
    }

    @Override
    public int getSdkChannelId() {
        return 10019;
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public void setNativeExpressInteractionListener(Context context, ICloudNativeExpress.CloudNativeExpressInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
        // Without a banner no SDK callback is registered, but the interaction listener is still
        // stored for render to use.
        if (banner != null) {
            banner.setBannerInteractionListener(new IQyBanner.IAdInteractionListener() {
                // Render success is reported by render() rather than by this callback.
                @Override
                public void onRenderSuccess() {

                }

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

                @Override
                public void onAdClose() {
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }

                @Override
                public void onAdStart() {
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onAdStop() {
                    // An SDK stop is reported to the platform as a pause.
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onAdComplete() {
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onAdPlayError() {
                    if (videoListener != null) {
                        // The SDK gives no error detail here, so a fixed code -10000 with the
                        // callback name is sent.
                        videoListener.onVideoError(CloudError.obtain(-10000, "onAdPlayError"));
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
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {

    }

    @Override
    public View getNativeExpressView(Context context) {
        if (banner != null) {
            return banner.getBannerView();
        }
        return null;
    }
}
