/*
 * Wraps an SDK template-rendered ad object for the cloud native-express interface.
 * getNativeExpressView supplies a fresh FrameLayout that the SDK draws into and binds exposure and
 * click events on. setNativeExpressInteractionListener stores the listener and registers an ad
 * state listener that turns the SDK close state into onClose. Callbacks read the listener field
 * when they fire, so events arriving after destroy clears it are dropped. Bidding outcomes go back
 * to the ad object as win or loss notices.
 */
package com.zalbevan.qumeng.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zalbevan.common.base.BaseNativeExpress;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.zalbevan.qumeng.QumengLoadManager;
import com.qumeng.advlib.core.IMultiAdObject;

import org.json.JSONObject;

public class QumengNativeExpressAdapter extends BaseNativeExpress {
    public IMultiAdObject adObject;
    public ICloudNativeExpress.CloudNativeExpressInteractionListener interactionListener;

    public QumengNativeExpressAdapter(IMultiAdObject adObject) {
        this.adObject = adObject;
    }

    /**
     * Reports success at once and never touches the ad object; the callback only reaches a
     * listener already set through setNativeExpressInteractionListener.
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
     * Loss notice that names the winner. The extra JSON's winChannelId (0 if absent) is mapped
     * through QumengLoadManager.getBidder. A null or malformed extra is caught and leaves the
     * bidder empty, but the notice is still sent.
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
     * SDK types other than 1 and 2, or a missing ad object, return -1.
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
     * Each call builds a new FrameLayout and binds the ad into it, so a second call binds the same
     * ad object to another container. Without an ad object, an empty layout is still returned,
     * never null.
     */
    @Override
    public View getNativeExpressView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        if (adObject != null) {
            adObject.bindView(layout, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {
                    if (interactionListener != null) {
                        interactionListener.onShow(null);
                    }
                }

                @Override
                public void onAdClick() {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                @Override
                public void onAdFailed(String message) {
                }
            });
        }
        return layout;
    }

    @Override
    public int getSdkChannelId() {
        return 10047;
    }

    /**
     * Also clears the listener, so close, show and click callbacks that arrive later reach nobody.
     */
    @Override
    public void destroy() {
        if (adObject != null) {
            adObject.destroy();
        }
        adObject = null;
        interactionListener = null;
    }

    /**
     * Empty string once the ad object is gone.
     */
    @Override
    public String getECPMLevel() {
        if (adObject != null) {
            return String.valueOf(adObject.getECPM());
        }
        return "";
    }

    /**
     * The state listener is registered here rather than in the constructor, so close events are
     * observed only after a listener is set. Without an ad object, only the field is stored.
     */
    @Override
    public void setNativeExpressInteractionListener(Context context, ICloudNativeExpress.CloudNativeExpressInteractionListener interactionListener) {
        this.interactionListener = interactionListener;

        if (adObject != null) {
            adObject.setADStateListener((state, bundle) -> onAdStateChanged(state, bundle));
        }
    }

    /**
     * Every state other than 2 is ignored.
     */
    private void onAdStateChanged(int state, Bundle bundle) {
        // state 2 means the ad was closed
        if (state == 2) {
            if (interactionListener != null) {
                interactionListener.onClose();
            }
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

    /**
     * Passes media states to the cloud video listener, with resume mapped to onVideoContinuePlay;
     * stop produces no callback. Nothing is registered without an ad object.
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
                public void onVideoStop() { }
            });
        }
    }
}
