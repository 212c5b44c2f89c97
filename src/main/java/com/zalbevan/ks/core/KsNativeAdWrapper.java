/*
 * Wraps one self-rendered KS feed ad for the shell's BaseNative interface. The text, icon and
 * image getters read straight from the SDK ad, while getImageMode and getInteractionType translate
 * SDK constants into shell codes, and getVideoView builds a player view.
 * registerViewForInteraction and setVideoListener install SDK listeners that forward clicks, shows
 * and playback events to the shell listeners they are given. The bidding methods hand the auction
 * outcome back to the same SDK ad through KsLoadManager helpers. Set autoPlayPolicy and the mute
 * flag before the first getVideoView call, because the view is built once and cached.
 */
package com.zalbevan.ks.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNative;
import com.zalbevan.ks.KsLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts a KsNativeAd (self-rendered feed ad) to BaseNative. After destroy, nativeAd is null and
 * every method becomes a no-op or returns its fallback.
 */
public class KsNativeAdWrapper extends BaseNative {
    /** Autoplay policy 3 plays on any network; other policies only where the SDK decides (Wi-Fi). */
    public static final int AUTO_PLAY_ALWAYS = 3;

    /**
     * The SDK ad behind every getter. It is public and cleared by destroy, so each method checks
     * it for null first.
     */
    public KsNativeAd nativeAd;
    /**
     * Defaults to 0, which leaves mobile-data autoplay off until setAutoPlayPolicy passes
     * AUTO_PLAY_ALWAYS.
     */
    public int autoPlayPolicy;
    /**
     * Caches the player view so repeated getVideoView calls return the same instance; destroy
     * clears it.
     */
    public View videoView;

    public KsNativeAdWrapper(KsNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setAutoPlayPolicy(int autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    /**
     * The product name, or the app name when the ad names no product.
     */
    @Override
    public String getTitle() {
        if (nativeAd == null) {
            return null;
        }
        String title = nativeAd.getProductName();
        // An empty product name counts as missing too, so a product name "" with app name "X"
        // gives "X". The app name itself may still be null.
        return title == null || title.isEmpty() ? nativeAd.getAppName() : title;
    }

    @Override
    public String getDescription() {
        return nativeAd != null ? nativeAd.getAdDescription() : null;
    }

    @Override
    public String getAppName() {
        return nativeAd != null ? nativeAd.getAppName() : null;
    }

    @Override
    public String getAppIcon() {
        return nativeAd != null ? nativeAd.getAppIconUrl() : null;
    }

    @Override
    public List<String> getImageList() {
        if (nativeAd == null) {
            return null;
        }
        // A fresh list is built on each call, so the result is empty rather than null when the SDK
        // has no images or none is valid. For three images where one is null and one is invalid,
        // one URL comes back.
        List<String> urls = new ArrayList<>();
        List<KsImage> images = nativeAd.getImageList();
        if (images != null) {
            for (KsImage image : images) {
                if (image != null && image.isValid()) {
                    urls.add(image.getImageUrl());
                }
            }
        }
        return urls;
    }

    /**
     * Video material gives 6, a group of images 2, a single image 3; anything else -1.
     */
    @Override
    public int getImageMode() {
        if (nativeAd != null) {
            // Any material type outside these three, including an unknown one, falls through to
            // -1.
            switch (nativeAd.getMaterialType()) {
                case KsNativeAd.MATERIAL_TYPE_VIDEO:
                    return IMAGE_MODE_VIDEO;
                case KsNativeAd.MATERIAL_TYPE_GROUP_IMG:
                    return 2;
                case KsNativeAd.MATERIAL_TYPE_SINGLE_IMG:
                    return 3;
            }
        }
        return -1;
    }

    /**
     * Made once, for video ads only, with sound unless muted and mobile-data autoplay only for the
     * always-play policy.
     */
    @Override
    public View getVideoView(Context context) {
        if (nativeAd == null || context == null || !isVideo()) {
            return null;
        }
        // Mute and autoplay policy are read only here, on the first build, so changing them
        // afterwards does not affect the cached view.
        if (videoView == null) {
            KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(!videoMute)
                    .dataFlowAutoStart(autoPlayPolicy == AUTO_PLAY_ALWAYS)
                    .build();
            videoView = nativeAd.getVideoView(context, config);
        }
        return videoView;
    }

    @Override
    public int getInteractionType() {
        if (nativeAd != null) {
            // SDK type 1 (app download) -> 4, type 2 (landing page) -> 3
            switch (nativeAd.getInteractionType()) {
                case 1:
                    return 4;
                case 2:
                    return 3;
            }
        }
        return -1;
    }

    @Override
    public String getECPMLevel() {
        if (nativeAd != null) {
            return String.valueOf(nativeAd.getECPM());
        }
        return null;
    }

    /**
     * Without click views the whole container is clickable. Show is reported with the container.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container,
                                           List<View> clickViews,
                                           FrameLayout.LayoutParams layoutParams,
                                           ICloudNative.CloudNativeInteractionListener listener,
                                           List<View> creativeViews,
                                           List<View> closeViews,
                                           Map<String, Object> extras) {
        if (nativeAd == null || container == null) {
            return;
        }
        // A caller's list with entries is passed on unchanged. Otherwise a new one-element list
        // holds the container, and the argument itself is left untouched.
        if (clickViews == null || clickViews.isEmpty()) {
            clickViews = new ArrayList<>();
            clickViews.add(container);
        }
        // Each SDK callback checks listener for null itself, because the shell may register
        // without one.
        nativeAd.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (listener != null) {
                    listener.onShow(container);
                }
            }
        });
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        if (nativeAd == null) {
            return;
        }
        // Events map one to one: ready becomes onVideoLoad, resume becomes onVideoContinuePlay,
        // and start, pause, complete and error keep their names. Progress updates are not
        // forwarded.
        nativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayReady() {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoPlayStart() {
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
            public void onVideoPlayComplete() {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                if (videoListener != null) {
                    // Only the first code is forwarded; the second is dropped.
                    videoListener.onVideoError(CloudError.obtain(what));
                }
            }
        });
    }

    /**
     * As for the other KS ads, download progress is not forwarded.
     */
    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
    }

    @Override
    public void biddingSuccess(String ecpm) {
        // KsLoadManager.getIntBidEcpm turns the price string into the integer the SDK takes. A
        // destroyed wrapper reports nothing.
        if (nativeAd != null) {
            nativeAd.setBidEcpm(KsLoadManager.getIntBidEcpm(ecpm));
        }
    }

    @Override
    public void biddingFailed(int code, String message) {
        if (nativeAd != null) {
            // There is no condition here, so buildReason gets null. The three-argument form below
            // passes its condition through instead of using the ICloudBidding fallback to this
            // method.
            nativeAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, null));
        }
    }

    @Override
    public void biddingFailed(int code, String message, String condition) {
        if (nativeAd != null) {
            nativeAd.reportAdExposureFailed(code, KsLoadManager.buildReason(message, condition));
        }
    }

    @Override
    public void destroy() {
        // Only drops the references. A video view already added to a layout stays in it, and every
        // later call hits the null checks.
        nativeAd = null;
        videoView = null;
    }
}
