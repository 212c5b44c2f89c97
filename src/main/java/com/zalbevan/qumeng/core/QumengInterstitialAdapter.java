/*
 * Adapts an ad SDK interstitial object (IMultiAdObject) to the cloud interstitial interface. The
 * adapter keeps the ad object given to the constructor and a listener set through
 * setInterstitialInteractionListener. showInterstitial and setVideoListener register SDK callbacks
 * that read these fields when events arrive and turn them into cloud listener calls. Bidding
 * results go back to the ad object as win or loss notices. Once destroy clears the ad object, each
 * method that needs it returns early or falls back to a default.
 */
package com.zalbevan.qumeng.core;

import android.app.Activity;
import android.os.Bundle;

import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.zalbevan.qumeng.QumengLoadManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;

import org.json.JSONObject;

public class QumengInterstitialAdapter extends BaseInterstitialExpress {
    /**
     * Set by the constructor and cleared by destroy; every method checks it for null, so calls
     * after destroy do nothing or return defaults.
     */
    public IMultiAdObject adObject;
    public ICloudInterstitialExpress.CloudInterstitialInteractionListener interactionListener;

    public QumengInterstitialAdapter(IMultiAdObject adObject) {
        this.adObject = adObject;
    }

    /**
     * Reports success at once without consulting the ad object, so the listener must already be
     * set or the callback reaches nobody.
     */
    @Override
    public void render() {
        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    @Override
    public void biddingSuccess(String ecpm) {
        if (adObject != null) {
            adObject.winNotice(QumengLoadManager.getIntBidEcpm(ecpm));
        }
    }

    /**
     * Loss notice that names the winning bidder. extra is parsed as JSON, and its winChannelId (0
     * when absent) is mapped through QumengLoadManager.getBidder. If extra is null or not valid
     * JSON, the exception is printed and the notice still goes out with an empty bidder. For
     * example, extra {"winChannelId":7} sends getBidder(7) as the bidder.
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
     * Loss notice without bidder details; both text fields are sent empty.
     */
    @Override
    public void biddingFailed(int code, String ecpm) {
        if (adObject != null) {
            adObject.lossNotice(QumengLoadManager.getIntBidEcpm(ecpm), "", "");
        }
    }

    /**
     * Does nothing when the ad object is missing. The listener field is read inside each callback
     * rather than captured here, so a listener replaced after showing receives the later events.
     */
    @Override
    public void showInterstitial(Activity activity) {
        if (adObject == null) {
            return;
        }
        adObject.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
            @Override
            public void onADExposed() {
                LogUtil.i("QumengInterstitialExpress", "onADExposed");
                if (interactionListener != null) {
                    interactionListener.onShow(null);
                }

            }

            @Override
            public void onAdClick() {
                LogUtil.i("QumengInterstitialExpress", "onAdClick");
                if (interactionListener != null) {
                    interactionListener.onClick(null);
                }
            }

            // SDK show failures are reported as render failures and carry the SDK message.
            @Override
            public void onAdFailed(String message) {
                LogUtil.i("QumengInterstitialExpress", "onAdFailed");
                if (interactionListener != null) {
                    interactionListener.onRenderFail(message);
                }
            }

            @Override
            public void onAdClose(Bundle bundle) {
                LogUtil.i("QumengInterstitialExpress", "onAdClose");
                if (interactionListener != null) {
                    interactionListener.onClose();
                }
            }
        });
    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    /**
     * Passes SDK media states to the cloud video listener, with resume mapped to
     * onVideoContinuePlay; stop produces no callback. Nothing is registered when the ad object is
     * null.
     */
    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        if (adObject != null) {
            adObject.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
                @Override
                public void onVideoReady() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoContinuePlay();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoStop() {

                }
            });
        }
    }

    /**
     * Any other SDK type, or a missing ad object, yields -1; for example, SDK type 0 returns -1.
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

    @Override
    public int getSdkChannelId() {
        return 10047;
    }

    /**
     * Nulling the field after the SDK destroy makes a second call skip the SDK call.
     */
    @Override
    public void destroy() {
        if (adObject != null) {
            adObject.destroy();
        }
        adObject = null;
    }

    /**
     * Returns the SDK eCPM as text, or the base class value once the ad object is gone.
     */
    @Override
    public String getECPMLevel() {
        if (adObject != null) {
            return String.valueOf(adObject.getECPM());
        }
        return super.getECPMLevel();
    }

}
