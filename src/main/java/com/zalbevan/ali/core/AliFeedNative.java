/*
 * Adapts a Tanx feed ad to the app's native ad interface, where the app builds the layout itself.
 * The constructor caches the bid's CreativeItem, and the text and image getters read from that
 * cache. getCustomViewGroup supplies a TanxAdView, which registerViewForInteraction binds the ad
 * to, forwarding show and click events. The bidding methods report to AliLoadManager.setBidResult
 * and can swap in a new ad.
 */
package com.zalbevan.ali.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.CreativeItem;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.zalbevan.ali.AliLoadManager;
import com.zalbevan.ali.R;
import com.zalbevan.common.base.BaseNative;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阿里feedAd适配器
 */
public class AliFeedNative extends BaseNative {

    public ITanxAdLoader adLoader;
    public ITanxFeedAd feedAd;

    /**
     * Read in the constructor, and again when a successful bid swaps in a new feedAd.
     */
    public CreativeItem creativeItem;

    /**
     * A null ad or missing bid info leaves creativeItem null, and the getters then return null or
     * empty strings.
     */
    public AliFeedNative(ITanxAdLoader loader, ITanxFeedAd feedAd) {
        this.adLoader = loader;
        this.feedAd = feedAd;
        if (feedAd != null) {
            BidInfo bidInfo = feedAd.getBidInfo();
            if (bidInfo != null) {
                creativeItem = bidInfo.getCreativeItem();
            }
        }
    }
    @Override
    public int getImageMode() {
        return 3;
    }

    @Override
    public List<String> getImageList() {
        // Returns a one-element list holding the image URL, even when that URL is null; returns
        // null when there is no creative.
        if (creativeItem != null) {
            List<String> imgList = new ArrayList<>();
            imgList.add(creativeItem.getImageUrl());
            return imgList;
        } else {
            return null;
        }
    }

    @Override
    public View getVideoView(Context context) {
        return null;
    }

    @Override
    public String getTitle() {
        return creativeItem != null ? creativeItem.getTitle() : "";
    }

    /**
     * Description and app name both return the advertiser name, and getAppIcon reuses the main
     * image URL.
     */
    @Override
    public String getDescription() {
        return creativeItem != null ? creativeItem.getAdvName() : "";

    }

    @Override
    public String getAppName() {

        return creativeItem != null ? creativeItem.getAdvName() : "";
    }

    @Override
    public String getAppIcon() {
        return creativeItem != null ? creativeItem.getImageUrl() : "";
    }

    /**
     * Reads the price from feedAd rather than creativeItem, so it follows whichever ad the last
     * bid callback installed.
     */
    @Override
    public String getECPMLevel() {
        if (feedAd != null) {
            TanxBiddingInfo biddingInfo = feedAd.getBiddingInfo();
            if (biddingInfo != null) {
                return Long.toString(biddingInfo.getAdPrice());
            }
        }
        return "";
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public int getClientAdLogoResId() {
        return R.drawable.cad_protocol_ali_logo_white;
    }

    @Override
    public int getSdkChannelId() {
        return 10045;
    }

    @Override
    public ViewGroup getCustomViewGroup(Context context) {
        // Builds a new TanxAdView on each call. The app must pass this view as the container to
        // registerViewForInteraction, because any other container is ignored.
        if (context == null) {
            return null;
        }
        return new TanxAdView(context);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams crtBtnParams, final ICloudNative.CloudNativeInteractionListener interactionListener, List<View> crtClickViews, List<View> closeViews, Map<String, Object> cloudParams) {

        // Uses only the container: the click, create-button and close views, the layout params and
        // cloudParams are not passed to the SDK, and null is given as the second bindFeedAdView
        // argument.
        if (feedAd != null && container instanceof TanxAdView) {
            feedAd.bindFeedAdView((TanxAdView) container,  null, new ITanxFeedInteractionListener() {
                @Override
                public void onAdShow(ITanxAd ad) {
                    if (interactionListener != null) {
                        interactionListener.onShow(null);
                    }
                }

                @Override
                public void onAdClicked(TanxAdView view, ITanxAd ad) {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                // Close and dislike events are not reported to the app listener.
                @Override
                public void onAdClose() {
                }

                @Override
                public void onAdDislike() {

                }
            });
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {

    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {

    }

    @Override
    public void biddingSuccess(String winPrice) {
        AliLoadManager.setBidResult(adLoader, feedAd, true, winPrice, this::replaceFeedAdOnBiddingSuccess);
    }

    @Override
    public void biddingFailed(int failReason, String winPrice) {
        AliLoadManager.setBidResult(adLoader, feedAd, false, winPrice, this::replaceFeedAdOnBidding);
    }

    /**
     * Refreshes creativeItem from the new ad's bid info, so titles and images follow the winning
     * ad; a null ad or null bid info clears it.
     */
    private void replaceFeedAdOnBiddingSuccess(List list) {
        if (list != null && list.size() > 0) {
            feedAd = (ITanxFeedAd) list.get(0);
            BidInfo bidInfo = feedAd != null ? feedAd.getBidInfo() : null;
            creativeItem = bidInfo != null ? bidInfo.getCreativeItem() : null;
            LogUtil.d("AliNative", "biddingSuccess ecpm:" + getECPMLevel());
        }
    }

    /**
     * Changes only feedAd and keeps the earlier creativeItem, so getECPMLevel reflects the new ad
     * while the text and image getters do not.
     */
    private void replaceFeedAdOnBidding(List list) {
        if (list != null && list.size() > 0) {
            feedAd = (ITanxFeedAd) list.get(0);
            LogUtil.d("AliNative", "biddingSuccess ecpm:" + getECPMLevel());
        }
    }
}
