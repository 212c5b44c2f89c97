/*
 * Adapts a Tanx feed express ad, which the SDK renders itself, to the app's native express
 * interface. The constructor receives the loader and the ad. getNativeExpressView returns the
 * SDK's view, and setNativeExpressInteractionListener forwards show, click and close events. The
 * bidding methods report to AliLoadManager.setBidResult with a callback that swaps in the first ad
 * of any non-empty list it receives.
 */
package com.zalbevan.ali.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.zalbevan.ali.AliLoadManager;
import com.zalbevan.common.base.BaseNativeExpress;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNativeExpress;

import java.util.List;

/**
 * 阿里FeedExpress适配器
 */
public class AliFeedExpressNative extends BaseNativeExpress {

    public ITanxAdLoader adLoader;
    public ITanxFeedExpressAd feedExpressAd;
    /**
     * Kept so that render can report success; null until setNativeExpressInteractionListener is
     * called.
     */
    public ICloudNativeExpress.CloudNativeExpressInteractionListener expressInteractionListener;

    public AliFeedExpressNative(ITanxAdLoader loader, ITanxFeedExpressAd feedExpressAd) {
        this.adLoader = loader;
        this.feedExpressAd = feedExpressAd;
    }

    @Override
    public void destroy() {
        // Destroys the loader after the base cleanup and nulls it, so a second destroy skips it;
        // feedExpressAd is left as it is.
        super.destroy();
        // adLoader 销毁
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }

    @Override
    public View getNativeExpressView(Context context) {
        if (feedExpressAd != null) {
            // An Activity context uses the Activity overload of getAdView; any other context,
            // including null, falls back to the no-argument one.
            if (context instanceof Activity) {
                return feedExpressAd.getAdView((Activity) context);
            } else {
                return feedExpressAd.getAdView();
            }
        } else {
            return null;
        }
    }

    @Override
    public void setNativeExpressInteractionListener(Context context, final ICloudNativeExpress.CloudNativeExpressInteractionListener interactionListener) {
        this.expressInteractionListener = interactionListener;
        // ITanxFeedExpressAd 设置交互监听
        if (feedExpressAd != null) {
            // Attaches only when the ad exists, though the listener is stored either way. Show and
            // click pass null to the app listener, and SDK errors are not forwarded.
            feedExpressAd.setOnFeedAdListener(new ITanxFeedExpressAd.OnFeedAdListener() {
                @Override
                public void onAdShow(ITanxAd ad) {
                    if (interactionListener != null) {
                        interactionListener.onShow(null);
                    }
                }

                @Override
                public void onClick(ITanxAd ad) {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                @Override
                public void onError(String msg) {

                }

                @Override
                public void onAdClose(ITanxAd ad) {
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }
            });
        }
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10046;
    }

    @Override
    public String getECPMLevel() {
        // Returns the SDK's ad price as a decimal string, for example a price of 250 gives "250";
        // returns empty when there is no ad or no bidding info.
        if (feedExpressAd != null) {
            TanxBiddingInfo biddingInfo = feedExpressAd.getBiddingInfo();
            if (biddingInfo != null) {
                return Long.toString(biddingInfo.getAdPrice());
            }
        }
        return "";
    }

    @Override
    public void setDownloadListener(final CloudAppDownloadListener downloadListener) {

    }

    @Override
    public void setVideoListener(final CloudVideoListener videoListener) {

    }

    @Override
    public void render() {
        // Renders nothing and only reports success, so the interaction listener must be set before
        // render or the call has no effect.
        if (expressInteractionListener != null) {
            expressInteractionListener.onRenderSuccess();
        }
    }

    @Override
    public void biddingSuccess(String winPrice) {
        // The method reference runs with the list that setBidResult supplies; a non-empty list
        // replaces feedExpressAd with its first element.
        AliLoadManager.setBidResult(adLoader, feedExpressAd, true, winPrice, this::replaceFeedExpressAdOnBiddingSuccess);
    }

    @Override
    public void biddingFailed(int failReason, String winPrice) {
        AliLoadManager.setBidResult(adLoader, feedExpressAd, false, winPrice, this::replaceFeedExpressAdOnBidding);
    }

    /**
     * Casts the first element to ITanxFeedExpressAd, and the log shows the new ad's price through
     * getECPMLevel.
     */
    private void replaceFeedExpressAdOnBiddingSuccess(List list) {
        if (list != null && list.size() > 0) {
            feedExpressAd = (ITanxFeedExpressAd) list.get(0);
            LogUtil.d("AliNativeExpress", "biddingSuccess ecpm:" + getECPMLevel());
        }
    }

    /**
     * Does the same as the success handler and logs the same message.
     */
    private void replaceFeedExpressAdOnBidding(List list) {
        if (list != null && list.size() > 0) {
            feedExpressAd = (ITanxFeedExpressAd) list.get(0);
            LogUtil.d("AliNativeExpress", "biddingSuccess ecpm:" + getECPMLevel());
        }
    }
}
