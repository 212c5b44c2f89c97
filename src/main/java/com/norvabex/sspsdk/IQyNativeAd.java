package com.norvabex.sspsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * A loaded native ad: its material for the host's own layout, and the registration of the host's
 * views, which then count its impression (once, when on screen) and clicks.
 */
public interface IQyNativeAd {

    String getTitle();

    /** Advertiser or app name. */
    String getName();

    QyImage getCoverImage();

    QyImage getIcon();

    /** 0 big image, 1 video, 3 vertical video, 4 small image, 5 vertical image, 2 other. */
    int getTemplateType();

    /** The server's click-through type: 0 landing page, 11 direct download, 14 deeplink. */
    int getClickThroughType();

    Map<String, String> getAdExtra();

    /** The player view of a video ad; null for an image ad. */
    View getAdView();

    /**
     * Registers the host's views. A click on one of creativeViews or clickViews is the ad's click;
     * imageViews only take part in the impression check. The impression is counted once the
     * container is on screen.
     */
    void registerViewForInteraction(ViewGroup container, List<View> creativeViews, List<View> clickViews,
                                    List<View> imageViews, IQyNativeAdInteractionListener listener);

    void setAppVideoAdListener(IQyVideoAdListener listener);

    void setDownloadListener(IQyAppDownloadListener listener);

    void destroy();

    interface IQyNativeAdInteractionListener {
        void onAdButtonClick(View view, IQyNativeAd ad);

        void onAdShow(IQyNativeAd ad);

        void onAdClose(IQyNativeAd ad);

        void onAdClicked(View view, IQyNativeAd ad);
    }

    interface IQyVideoAdListener {
        void onVideoLoad(IQyNativeAd ad);

        void onVideoAdStartPlay(IQyNativeAd ad);

        void onVideoAdPaused(IQyNativeAd ad);

        void onVideoAdContinuePlay(IQyNativeAd ad);

        void onProgressUpdate(IQyNativeAd ad, long current, long duration);

        void onVideoAdComplete(IQyNativeAd ad);

        void onVideoError(IQyNativeAd ad, int what, int extra);
    }
}
