/*
 * Adapts one ExpressResponse from the ad SDK to the BaseDraw contract. Bidding results, the eCPM
 * level, availability and rendering go to the wrapped response, and the SDK's interaction and
 * close callbacks are relayed to a single CloudDrawInteractionListener. Every method that touches
 * the response checks it for null first, so after destroy() they return defaults or base-class
 * values instead of calling the SDK.
 */
package com.zalbevan.bd.core;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.zalbevan.bd.BdLoadManager;
import com.zalbevan.common.base.BaseDraw;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudDraw;

import java.util.HashMap;

public class BdDrawAd extends BaseDraw {

    public ExpressResponse ad;

    public BdDrawAd(ExpressResponse ad) {
        this.ad = ad;
    }

    @Override
    public void biddingFailed(int lossEcpm, String lossCode) {
        if (ad != null) {
            ad.biddingFail(String.valueOf(lossEcpm));
        }
    }

    @Override
    public void biddingFailed(int lossEcpm, String lossCode, String winAdn) {
        if (ad != null) {
            // The winner details are sent only when buildWinInfo returns a non-empty map. A null
            // or empty result falls back to the single-argument report, the same call the
            // two-argument overload makes.
            HashMap<String, Object> extraMap = BdLoadManager.buildWinInfo(lossCode, winAdn);
            if (extraMap == null || extraMap.isEmpty()) {
                ad.biddingFail(String.valueOf(lossEcpm));
            } else {
                ad.biddingFail(String.valueOf(lossEcpm), extraMap);
            }
        }
    }

    @Override
    public void biddingSuccess(String winEcpm) {
        if (ad != null) {
            ad.biddingSuccess(winEcpm);
        }
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; the response itself is never told to release anything.
        // The null checks elsewhere then turn later calls into no-ops or defaults.
        ad = null;
    }

    @Override
    public View getDrawView(Context context) {
        if (ad == null) {
            return null;
        }
        return ad.getExpressAdView();
    }

    @Override
    public String getECPMLevel() {
        if (ad != null) {
            return ad.getECPMLevel();
        }
        return super.getECPMLevel();
    }

    @Override
    public int getInteractionType() {
        // Action type 1 becomes 3 and action type 2 becomes 4. Any other action type, or a
        // destroyed ad, yields -1. For example, getAdActionType() returning 2 gives 4.
        int interactionType = -1;
        if (ad == null) {
            return interactionType;
        }
        int adActionType = ad.getAdActionType();
        if (adActionType == 1) {
            interactionType = 3;
        } else if (adActionType == 2) {
            interactionType = 4;
        }
        return interactionType;
    }

    @Override
    public int getSdkChannelId() {
        return 10001;
    }

    @Override
    public boolean isAvailable(long currentMills) {
        if (ad != null) {
            return ad.isAdAvailable();
        }
        return super.isAvailable(currentMills);
    }

    @Override
    public void render() {
        if (ad != null) {
            ad.render();
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
        //不支持
    }

    @Override
    public void setDrawInteractionListener(ICloudDraw.CloudDrawInteractionListener drawInteractionListener) {

        if (ad == null) {
            return;
        }
        // This must be called while the response is still held; with a null response nothing is
        // attached and later SDK events are not relayed. The SDK's views, sizes and failure codes
        // are dropped, only the render-failure reason is passed on, and click and show are
        // reported with null.
        ad.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdClick() {
                if (drawInteractionListener != null) {
                    drawInteractionListener.onClick(null);
                }

            }

            @Override
            public void onAdRenderFail(View view, String reason, int code) {

                if (drawInteractionListener != null) {
                    drawInteractionListener.onRenderFail(reason);
                }

            }

            @Override
            public void onAdRenderSuccess(View view, float width, float height) {

                if (drawInteractionListener != null) {
                    drawInteractionListener.onRenderSuccess();
                }
            }

            @Override
            public void onAdExposed() {

                if (drawInteractionListener != null) {
                    drawInteractionListener.onShow(null);
                }

            }

            @Override
            public void onAdUnionClick() {

            }
        });

        // Close comes through a separate SDK listener, so it is registered here as well; without
        // it the caller would never get onClose.
        ad.setAdCloseListener(response -> {
            if (drawInteractionListener != null) {
                drawInteractionListener.onClose();
            }
        });
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        //不支持
    }
}
