/*
 * Wraps an SDK full-screen video object as a BaseFullScreenVideo. Unlike the draw wrapper, the
 * video listener is only stored, and it is fed from the interaction listener's onShow and
 * onVideoComplete, so video events arrive only after setFullScreenVideoInteractionListener has
 * been called. Prices and bidding follow the draw wrapper: "price" comes from media extra info,
 * and the values pass through CsjLoadManager.getDoubleBidEcpm. The channel id can be set with
 * setChannelType, and 0 means the default.
 */
package com.zalbevan.csj.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseFullScreenVideo;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudFullScreenVideo;
import com.bykv.vk.openvk.TTFullVideoObject;

import java.util.Map;

import org.json.JSONObject;

public class CsjFullScreenVideo extends BaseFullScreenVideo {
    public TTFullVideoObject fullVideoObject;
    /**
     * Read at callback time, so it can be set before or after the interaction listener, as long as
     * it is set before the events fire.
     */
    public CloudVideoListener videoListener;
    /**
     * Zero means unset; see getSdkChannelId.
     */
    public int channelType;

    public CsjFullScreenVideo(TTFullVideoObject fullVideoObject) {
        this.fullVideoObject = fullVideoObject;
    }

    @Override
    public void setFullScreenVideoInteractionListener(ICloudFullScreenVideo.CloudFullScreenVideoInteractionListener interactionListener) {
        if (fullVideoObject != null) {
            fullVideoObject.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {
                @Override
                public void onShow() {
                    if (interactionListener != null) {
                        // Passes null because this SDK callback provides no view.
                        interactionListener.onShow(null);
                    }
                    if (videoListener != null) {
                        // Video start is reported when the ad is shown, since no separate start
                        // callback is wired here.
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoBarClick() {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                @Override
                public void onClose() {
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }

                }

                @Override
                public void onVideoComplete() {
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (interactionListener != null) {
                        interactionListener.onSkipVideo();
                    }
                }
            });
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
        if (fullVideoObject != null) {
            fullVideoObject.setDownloadListener(new CsjDownloadListener(listener));
        }
    }

    @Override
    public void showFullScreenVideo(Activity activity) {
        // Needs both the object and an activity; a null activity is skipped silently.
        if (fullVideoObject != null && activity != null) {
            fullVideoObject.showFullVideoVs(activity);
        }
    }

    @Override
    public void destroy() {
        // Only drops the reference; no release method is called on the SDK object, unlike the draw
        // wrapper.
        fullVideoObject = null;
    }

    @Override
    public String getECPMLevel() {
        if (fullVideoObject != null) {
            Map<String, Object> objectMap = fullVideoObject.getMediaExtraInfo();
            if (objectMap != null) {
                // A missing "price" key becomes the text "null", as in the draw wrapper.
                return String.valueOf(objectMap.get("price"));
            }
        }
        return null;
    }

    @Override
    public int getSdkChannelId() {
        // an unset channel type falls back to the default channel id
        if (channelType == 0) {
            return 10019;
        }
        return channelType;
    }

    @Override
    public int getInteractionType() {
        // No interaction type is mapped for this format, so the result is -1 in every case.
        return -1;
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void biddingSuccess(String secondPrice) {
        if (fullVideoObject != null) {
            // Sets its own price before reporting the win with the parsed second price.
            fullVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            fullVideoObject.win(CsjLoadManager.getDoubleBidEcpm(secondPrice));
        }
    }

    @Override
    public void biddingFailed(int winECPM, String bidWiner, String secondPrice) {
        if (fullVideoObject != null) {
            fullVideoObject.loss(CsjLoadManager.getDoubleBidEcpm(bidWiner), String.valueOf(winECPM), null);
            try {
                // Parses secondPrice as JSON for "price", and falls back to the raw string when it
                // is not a JSON object.
                JSONObject jsonObject = new JSONObject(secondPrice);
                if (jsonObject.has("price")) {
                    fullVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(jsonObject.getString("price")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                fullVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(secondPrice));
            }
        }
    }

    /**
     * Returns this so it can be chained right after construction, as in new
     * CsjFullScreenVideo(obj).setChannelType(id).
     */
    public CsjFullScreenVideo setChannelType(int channelType) {
        this.channelType = channelType;
        return this;
    }
}
