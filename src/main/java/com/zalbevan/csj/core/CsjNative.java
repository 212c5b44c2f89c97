package com.zalbevan.csj.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNative;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;
import com.bykv.vk.openvk.TTImage;
import com.bykv.vk.openvk.TTNtObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps one self-rendered native ad: a plain native (banner and native interstitial results), a feed
 * ad or a draw feed ad, which the SDK all hands out as native objects. The host renders it from the
 * getters and registers its views. After destroy() nulls ntObject, the getters return null, -1 or an
 * empty list and the actions do nothing.
 */
public class CsjNative extends BaseNative {
    public TTNtObject ntObject;

    public CsjNative(TTNtObject ntObject) {
        this.ntObject = ntObject;
    }

    @Override
    public int getSdkChannelId() {
        return 10009;
    }

    @Override
    public String getTitle() {
        return ntObject != null ? ntObject.getTitle() : null;
    }

    @Override
    public String getDescription() {
        return ntObject != null ? ntObject.getDescription() : null;
    }

    /**
     * The SDK names the advertiser (or app) as the ad's source.
     */
    @Override
    public String getAppName() {
        return ntObject != null ? ntObject.getSource() : null;
    }

    @Override
    public String getAppIcon() {
        if (ntObject != null) {
            TTImage icon = ntObject.getIcon();
            if (icon != null) {
                return icon.getImageUrl();
            }
        }
        return null;
    }

    /**
     * The URLs of the valid images, in the SDK's order; null once destroyed.
     */
    @Override
    public List<String> getImageList() {
        if (ntObject == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        List<TTImage> images = ntObject.getImageList();
        if (images != null) {
            for (TTImage image : images) {
                if (image != null && image.isValid()) {
                    urls.add(image.getImageUrl());
                }
            }
        }
        return urls;
    }

    /**
     * Maps the SDK image mode onto the cloud one: small image 1, group image 2, large or vertical
     * image 3, video (landscape or vertical) 6, anything else -1.
     */
    @Override
    public int getImageMode() {
        if (ntObject != null) {
            switch (ntObject.getImageMode()) {
                case TTNtObject.IMAGE_MODE_SMALL_IMG:
                    return 1;
                case TTNtObject.IMAGE_MODE_GROUP_IMG:
                    return 2;
                case TTNtObject.IMAGE_MODE_LARGE_IMG:
                case TTNtObject.IMAGE_MODE_VERTICAL_IMG:
                    return 3;
                case TTNtObject.IMAGE_MODE_VIDEO:
                case TTNtObject.IMAGE_MODE_VIDEO_VERTICAL:
                    return IMAGE_MODE_VIDEO;
            }
        }
        return -1;
    }

    /**
     * The SDK's media view, for video ads only.
     */
    @Override
    public View getVideoView(Context context) {
        if (ntObject != null && isVideo()) {
            return ntObject.getAdView();
        }
        return null;
    }

    @Override
    public int getInteractionType() {
        if (ntObject != null) {
            return CsjLoadManager.convertInteractionType(ntObject.getInteractionType());
        }
        return -1;
    }

    @Override
    public String getECPMLevel() {
        if (ntObject != null) {
            Map<String, Object> objectMap = ntObject.getMediaExtraInfo();
            if (objectMap != null) {
                return String.valueOf(objectMap.get("price"));
            }
        }
        return null;
    }

    /**
     * Without click views the whole container is clickable. Clicks on the click views and on the
     * creative views are both reported as clicks; show is reported with the container.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container,
                                           List<View> clickViews,
                                           FrameLayout.LayoutParams layoutParams,
                                           ICloudNative.CloudNativeInteractionListener listener,
                                           List<View> creativeViews,
                                           List<View> closeViews,
                                           Map<String, Object> extras) {
        if (ntObject == null || container == null) {
            return;
        }
        if (clickViews == null || clickViews.isEmpty()) {
            clickViews = new ArrayList<>();
            clickViews.add(container);
        }
        ntObject.registerViewForInteraction(container, clickViews, creativeViews, new TTNtObject.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNtObject ad) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNtObject ad) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void onAdShow(TTNtObject ad) {
                if (listener != null) {
                    listener.onShow(container);
                }
            }
        });
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        if (ntObject == null) {
            return;
        }
        // Video errors carry only the error code; the extra code is dropped.
        ntObject.setVideoAdListener(new TTNtObject.VideoAdListener() {
            @Override
            public void onVideoLoad(TTNtObject ad) {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (videoListener != null) {
                    videoListener.onVideoError(CloudError.obtain(errorCode));
                }
            }

            @Override
            public void onVideoAdStartPlay(TTNtObject ad) {
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onVideoAdPaused(TTNtObject ad) {
                if (videoListener != null) {
                    videoListener.onVideoPause();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTNtObject ad) {
                if (videoListener != null) {
                    videoListener.onVideoContinuePlay();
                }
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                if (videoListener != null) {
                    videoListener.onVideoProgressUpdate(current, duration);
                }
            }

            @Override
            public void onVideoAdComplete(TTNtObject ad) {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }
        });
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
        if (ntObject != null) {
            ntObject.setDownloadListener(new CsjDownloadListener(listener));
        }
    }

    @Override
    public void destroy() {
        if (ntObject != null) {
            ntObject.destroy();
            ntObject = null;
        }
    }

    @Override
    public void biddingSuccess(String secondPrice) {
        if (ntObject != null) {
            ntObject.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            ntObject.win(CsjLoadManager.getDoubleBidEcpm(secondPrice));
        }
    }

    /**
     * As in CsjDraw: secondPrice may be a JSON object with "price" or a bare value.
     */
    @Override
    public void biddingFailed(int winECPM, String bidWiner, String secondPrice) {
        if (ntObject != null) {
            ntObject.loss(CsjLoadManager.getDoubleBidEcpm(bidWiner), String.valueOf(winECPM), null);
            try {
                JSONObject jsonObject = new JSONObject(secondPrice);
                if (jsonObject.has("price")) {
                    ntObject.setPrice(CsjLoadManager.getDoubleBidEcpm(jsonObject.getString("price")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ntObject.setPrice(CsjLoadManager.getDoubleBidEcpm(secondPrice));
            }
        }
    }
}
