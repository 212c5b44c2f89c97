/*
 * Wraps one loaded SDK reward-video object so that it fits the shared reward-video base type. The
 * constructor installs a single SDK interaction listener that forwards each SDK event to whichever
 * media listener is stored in the listener field at the moment the event fires, so
 * setRewardVideoInteractionListener may run after construction. Bidding outcomes go back to the
 * SDK object as prices converted by CsjLoadManager.getDoubleBidEcpm. Each call into the SDK is
 * guarded by a null check on the wrapped object.
 */
package com.zalbevan.csj.core;

import android.app.Activity;
import android.os.Bundle;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.bykv.vk.openvk.TTRdVideoObject;

import java.util.Map;

import org.json.JSONObject;

public class CsjRewardVideo extends BaseRewardVideo {

    /**
     * Every SDK call delegates here; when it is null, the methods do nothing or return null or -1.
     */
    public final TTRdVideoObject rdVideoObject;
    /**
     * The forwarding callbacks read this on each event, so events that arrive while it is still
     * null are dropped rather than queued.
     */
    public ICloudRewardVideo.CloudRewardVideoInteractionListener listener;

    public CsjRewardVideo(TTRdVideoObject rdVideoObject) {
        this.rdVideoObject = rdVideoObject;
        // Running this in the constructor means the forwarding listener is already attached when
        // the wrapper is handed out.
        setupInteractionListener();
    }

    public final void setupInteractionListener() {
        if (rdVideoObject != null) {
            rdVideoObject.setShowDownLoadBar(true);
            rdVideoObject.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
                @Override
                public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // Only a verified reward reaches onReward; the amount, name and error
                    // arguments are ignored.
                    if (rewardVerify && listener != null) {
                        listener.onReward();
                    }
                }

                @Override
                public void onClose() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }

                @Override
                public void onShow() {
                    if (listener != null) {
                        // A single SDK show event is reported as two media events, show followed
                        // by video start.
                        listener.onShow();
                        listener.onVideoStart();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (listener != null) {
                        listener.onSkipVideo();
                    }
                }

                @Override
                public void onVideoError() {
                    if (listener != null) {
                        // The SDK callback carries no error detail, so a fixed code is reported.
                        listener.onVideoError(CloudError.obtain(-10000));
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoBarClick() {
                    if (listener != null) {
                        listener.onClick();
                    }
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {

                }
            });
        }
    }

    @Override
    public int getSdkChannelId() {
        return 10009;
    }

    @Override
    public String getECPMLevel() {
        if (rdVideoObject != null) {
            Map<String, Object> mediaExtraInfo = rdVideoObject.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                // String.valueOf turns a missing price into the text "null", not a null reference;
                // for example, a map without "price" gives "null", and a price of 12.5 gives
                // "12.5".
                return String.valueOf(mediaExtraInfo.get("price"));
            }
        }
        return null;
    }

    @Override
    public boolean supportShowWhenCached() {
        return true;
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (rdVideoObject != null) {
            // This ad's own price is set first, from getECPMLevel, and the win is then reported
            // with the winning ecpm passed in.
            rdVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            rdVideoObject.win(CsjLoadManager.getDoubleBidEcpm(ecpm));
        }
    }

    @Override
    public void biddingFailed(int lossEcpm, String adnId, String winEcpm) {
        if (rdVideoObject != null) {
            rdVideoObject.loss(CsjLoadManager.getDoubleBidEcpm(adnId), String.valueOf(lossEcpm), null);
            try {
                // winEcpm may be a JSON object carrying a price field or a bare value;
                // "{\"price\":\"30\"}" sets the price from "30", while "30" fails to parse and is
                // converted whole in the catch; a JSON object without "price" sets no price.
                JSONObject jsonObject = new JSONObject(winEcpm);
                if (jsonObject.has("price")) {
                    rdVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(jsonObject.getString("price")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                rdVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(winEcpm));
            }
        }
    }


    @Override
    public int getInteractionType() {
        if (rdVideoObject != null) {
            // The SDK's interaction type is mapped to the shared codes by
            // CsjLoadManager.convertInteractionType.
            return CsjLoadManager.convertInteractionType(rdVideoObject.getInteractionType());
        }
        return -1;
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (rdVideoObject != null) {
            rdVideoObject.showRdVideoVr(activity);
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener appDownloadListener) {
        if (rdVideoObject != null) {
            // The media download listener is wrapped in an adapter before the SDK receives it.
            rdVideoObject.setDownloadListener(new CsjDownloadListener(appDownloadListener));
        }
    }

    @Override
    public void setRewardVideoInteractionListener(
            ICloudRewardVideo.CloudRewardVideoInteractionListener mediaInteractionListener) {
        listener = mediaInteractionListener;
    }
}
