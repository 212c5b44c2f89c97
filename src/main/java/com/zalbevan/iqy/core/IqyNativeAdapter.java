/*
 * Exposes an SDK native ad through the platform's BaseNative interface. Text and image getters
 * read straight from the ad. The SDK's template type and click-through type are translated into
 * the platform's image-mode and interaction-type codes. registerViewForInteraction,
 * setVideoListener and setDownloadListener each install an SDK callback that forwards events to
 * the matching platform listener, with download events passing through DownloadListenerAdapter.
 * Once destroy has cleared the ad, the ad-reading getters fall back to null, -1 or an empty
 * string.
 */
package com.zalbevan.iqy.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNative;
import com.zalbevan.iqy.R;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 原生广告适配类
 */
public class IqyNativeAdapter extends BaseNative {

    public IQyNativeAd nativeAd;


    public IqyNativeAdapter(IQyNativeAd iqyNativeAd) {
        this.nativeAd = iqyNativeAd;
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public List<String> getImageList() {
        if (nativeAd != null) {
            // Only the cover image is offered, so the list holds at most one URL; with no ad or no
            // cover the result is null rather than an empty list.
            QyImage image = nativeAd.getCoverImage();
            if (image != null) {
                return Collections.singletonList(image.getHttpUrl());
            }
        }
        return null;
    }

    @Override
    public String getAppIcon() {
        String iconUrl = null;
        if (nativeAd != null) {
            QyImage image = nativeAd.getIcon();
            if (image != null) {
                iconUrl = image.getHttpUrl();
            }
        }
        return iconUrl;
    }

    @Override
    public String getTitle() {
        return nativeAd == null ? null : nativeAd.getTitle();
    }

    @Override
    public String getDescription() {
        return nativeAd == null ? null : nativeAd.getTitle();
    }

    @Override
    public String getAppName() {
        return nativeAd == null ? null : nativeAd.getName();
    }

    @Override
    public int getImageMode() {
        int imageMode = -1;
        if (nativeAd != null) {
            // 模板类型映射为图片模式
            int materialType = nativeAd.getTemplateType();
            // Types outside these cases keep -1; for example, template type 4 gives image mode 1
            // and template type 2 gives -1.
            switch (materialType) {
                case 0:
                case 5:
                    imageMode = 3;
                    break;
                case 1:
                case 3:
                    imageMode = 6;
                    break;
                case 4:
                    imageMode = 1;
                    break;
            }
        }

        return imageMode;
    }

    @Override
    public int getInteractionType() {
        int interactionType = -1;
        if (nativeAd != null) {
            int clickThroughType = nativeAd.getClickThroughType();
            // Click-through types other than 0, 11 and 14 leave the result at -1; for example, 11
            // gives 4.
            switch (clickThroughType) {
                case 0:
                    interactionType = 2;
                    break;
                case 11:
                    interactionType = 4;
                    break;
                case 14:
                    interactionType = 3;
                    break;
            }
        }
        return interactionType;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams logoLayoutParams, ICloudNative.CloudNativeInteractionListener interactionListener, List<View> creativeViews, List<View> imageViews, Map<String, Object> localExtras) {
        // With no ad or no container nothing is registered, and the platform listener never
        // receives events.
        if (nativeAd != null && container != null) {
            // When the caller supplies no creative views, the container itself is registered as
            // the only creative view.
            if (creativeViews == null || creativeViews.size() <= 0) {
                creativeViews = new ArrayList<>();
                creativeViews.add(container);
            }
            // Both the button-click and the general click callbacks map to the same platform
            // onClick, and show reports the container as the shown view.
            nativeAd.registerViewForInteraction(container, creativeViews, null, null, new IQyNativeAd.IQyNativeAdInteractionListener() {
                @Override
                public void onAdButtonClick(View view, IQyNativeAd iqyNativeAd) {
                    if (interactionListener != null) {
                        interactionListener.onClick(view);
                    }
                }

                @Override
                public void onAdShow(IQyNativeAd iqyNativeAd) {
                    if (interactionListener != null) {
                        interactionListener.onShow(container);
                    }
                }

                // Close events from the SDK are not forwarded.
                @Override
                public void onAdClose(IQyNativeAd iqyNativeAd) {

                }

                @Override
                public void onAdClicked(View view, IQyNativeAd iqyNativeAd) {
                    if (interactionListener != null) {
                        interactionListener.onClick(view);
                    }
                }
            });
        }
    }

    @Override
    public String getECPMLevel() {
        // Without an ad the ECPM is an empty string rather than null.
        String ecpm = "";
        if (nativeAd != null) {
            ecpm = (String) nativeAd.getAdExtra().get("price");
        }
        return ecpm;
    }

    @Override
    public int getSdkChannelId() {
        return 10055;
    }

    @Override
    public View getVideoView(Context context) {
        View mediaView = null;
        if (nativeAd != null) {
            // The SDK's ad view is returned as the video view, or null once the ad is gone.
            mediaView = nativeAd.getAdView();
        }
        return mediaView;
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        // Must be called while the ad exists; after destroy the listener is dropped without
        // notice.
        if (nativeAd == null) {
            return;
        }
        nativeAd.setAppVideoAdListener(new IQyNativeAd.IQyVideoAdListener() {
            @Override
            public void onVideoAdComplete(IQyNativeAd iqyNativeAd) {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoError(IQyNativeAd iqyNativeAd, int what, int extra) {
                if (videoListener != null) {
                    // Only the SDK's what code is passed on; the extra code is dropped.
                    videoListener.onVideoError(CloudError.obtain(what));
                }
            }

            @Override
            public void onVideoLoad(IQyNativeAd iqyNativeAd) {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            // Progress updates are not forwarded.
            @Override
            public void onProgressUpdate(IQyNativeAd iqyNativeAd, long current, long duration) {

            }

            @Override
            public void onVideoAdStartPlay(IQyNativeAd iqyNativeAd) {
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onVideoAdPaused(IQyNativeAd iqyNativeAd) {
                if (videoListener != null) {
                    videoListener.onVideoPause();
                }
            }

            @Override
            public void onVideoAdContinuePlay(IQyNativeAd iqyNativeAd) {
                if (videoListener != null) {
                    videoListener.onVideoContinuePlay();
                }
            }
        });
    }


    @Override
    public int getClientAdLogoResId() {
        // Returns a logo drawable bundled with this module rather than one from the SDK.
        return R.drawable.cad_plugin_logo_common_ad;
    }


    /**
     * These URL and app-info getters only delegate to BaseNative, leaving their values to the base
     * class.
     */
    @Override
    public String getPermissionUrl() {
        return super.getPermissionUrl();
    }

    @Override
    public String getPrivacyUrl() {
        return super.getPrivacyUrl();
    }

    @Override
    public String getFunctionDescUrl() {
        return super.getFunctionDescUrl();
    }

    @Override
    public String getDeveloperName() {
        return super.getDeveloperName();
    }

    @Override
    public String getAppVersion() {
        return super.getAppVersion();
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
        if (nativeAd != null) {
            // Each call wraps the platform listener in a new DownloadListenerAdapter, so cached
            // progress starts at 0 again; a null listener is allowed because the wrapper checks
            // for it.
            nativeAd.setDownloadListener(new DownloadListenerAdapter(downloadListener));
        }
    }

}
