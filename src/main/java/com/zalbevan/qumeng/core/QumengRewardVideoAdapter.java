/*
 * Adapts an SDK rewarded video ad object to the cloud reward video interface. The listener is set
 * through setRewardVideoInteractionListener and read by the callbacks that showRewardVideo
 * registers. Those callbacks turn each SDK event (show, error, completion, skip, click, reward,
 * close) into the matching cloud call. Playback events arrive through these show callbacks rather
 * than a separate media state listener. Bidding outcomes are reported back to the ad object as win
 * or loss notices.
 */
package com.zalbevan.qumeng.core;

import android.app.Activity;
import android.os.Bundle;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.zalbevan.qumeng.QumengLoadManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;

import org.json.JSONObject;

public class QumengRewardVideoAdapter extends BaseRewardVideo {
    public IMultiAdObject adObject;
    public ICloudRewardVideo.CloudRewardVideoInteractionListener interactionListener;

    public QumengRewardVideoAdapter(IMultiAdObject adObject) {
        this.adObject = adObject;
    }

    /**
     * The string eCPM is converted by QumengLoadManager.getIntBidEcpm before the win notice.
     */
    @Override
    public void biddingSuccess(String ecpm) {
        if (adObject != null) {
            adObject.winNotice(QumengLoadManager.getIntBidEcpm(ecpm));
        }
    }

    /**
     * Loss notice that names the winner. winChannelId from the extra JSON (0 if missing) is mapped
     * through QumengLoadManager.getBidder. A null or invalid extra is caught and leaves the bidder
     * empty, but the notice is still sent.
     */
    @Override
    public void biddingFailed(int code, String ecpm, String extra) {
        if (adObject != null) {
            String bidder = "";
            try {
                JSONObject jsonObject = new JSONObject(extra);
                int winChannelId = jsonObject.optInt("winChannelId", 0);
                bidder = QumengLoadManager.getBidder(winChannelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adObject.lossNotice(QumengLoadManager.getIntBidEcpm(ecpm), "", bidder);
        }
    }

    /**
     * Loss notice with empty reason and bidder fields.
     */
    @Override
    public void biddingFailed(int code, String ecpm) {
        if (adObject != null) {
            adObject.lossNotice(QumengLoadManager.getIntBidEcpm(ecpm), "", "");
        }
    }

    /**
     * Returns true whatever the state of the ad object.
     */
    @Override
    public boolean supportShowWhenCached() {
        return true;
    }

    /**
     * Returns without effect when there is no ad object. The listener is read inside each
     * callback, so one set after showing still receives later events.
     */
    @Override
    public void showRewardVideo(Activity context) {
        if (adObject == null) {
            return;
        }
        adObject.showRewardVideo(context, new AdRequestParam.ADRewardVideoListener() {
            // One SDK show event yields two cloud calls, onShow first and then onVideoStart, each
            // guarded separately.
            @Override
            public void onAdShow(Bundle bundle) {
                LogUtil.i("QumengRewardVideo", "onAdShow");
                if (interactionListener != null) {
                    interactionListener.onShow();
                }

                if (interactionListener != null) {
                    interactionListener.onVideoStart();
                }
            }

            // The bundle is not read; every SDK video error becomes the same CloudError with code
            // -10000 and the message "onVideoError".
            @Override
            public void onVideoError(Bundle bundle) {
                LogUtil.i("QumengRewardVideo", "onVideoError");
                if (interactionListener != null) {
                    interactionListener.onVideoError(CloudError.obtain(-10000, "onVideoError", -10000));
                }
            }

            @Override
            public void onVideoComplete(Bundle bundle) {
                LogUtil.i("QumengRewardVideo", "onVideoComplete");
                if (interactionListener != null) {
                    interactionListener.onVideoCompleted();
                }
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {
                LogUtil.i("QumengRewardVideo", "onSkippedVideo");
                if (interactionListener != null) {
                    interactionListener.onSkipVideo();
                }
            }

            @Override
            public void onAdClick(Bundle bundle) {
                LogUtil.i("QumengRewardVideo", "onAdClick");
                if (interactionListener != null) {
                    interactionListener.onClick();
                }
            }

            // Passed on without reading the bundle, so no reward details reach the cloud listener.
            @Override
            public void onReward(Bundle bundle) {
                LogUtil.i("QumengRewardVideo", "onReward");
                if (interactionListener != null) {
                    interactionListener.onReward();
                }
            }

            @Override
            public void onAdClose(Bundle bundle) {
                LogUtil.i("QumengRewardVideo", "onAdClose");
                if (interactionListener != null) {
                    interactionListener.onClose();
                }
            }
        });
    }

    @Override
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    @Override
    public int getSdkChannelId() {
        return 10047;
    }

    /**
     * SDK types other than 1 and 2, or a missing ad object, give -1.
     */
    @Override
    public int getInteractionType() {
        if (adObject != null) {
            int type = adObject.getInteractionType();
            // SDK type 1 (app download) -> 3, type 2 (H5) -> 4
            if (type == 1) {
                return 3;
            } else if (type == 2) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * SDK eCPM as text, or the base class value when the ad object is null.
     */
    @Override
    public String getECPMLevel() {
        if (adObject != null) {
            return String.valueOf(adObject.getECPM());
        }
        return super.getECPMLevel();
    }

}
