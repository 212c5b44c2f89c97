/*
 * Adapts one SDK template native ad to the shell's native express interface: the host sets the
 * listeners, calls render and places the view from getNativeExpressView. It mirrors
 * CsjInterstitialExpress, except that the view is handed out rather than shown over an activity
 * and a render failure carries no message. Bidding results go back to the SDK through setPrice,
 * win and loss.
 */
package com.zalbevan.csj.core;

import android.content.Context;
import android.view.View;

import com.zalbevan.common.base.BaseNativeExpress;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.bykv.vk.openvk.TTNtExpressObject;

import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps one native express (template) ad. After destroy() nulls expressObject, every method becomes
 * a no-op or returns its default.
 */
public class CsjNativeExpress extends BaseNativeExpress {
    /**
     * Also null when constructed with null; every method then behaves as after destroy.
     */
    public TTNtExpressObject expressObject;

    public CsjNativeExpress(TTNtExpressObject expressObject) {
        this.expressObject = expressObject;
    }

    @Override
    public void setNativeExpressInteractionListener(Context context,
                                                    ICloudNativeExpress.CloudNativeExpressInteractionListener listener) {
        // After destroy the listener is dropped without notice, so no clicks, shows or render
        // results reach it.
        if (expressObject != null) {
            // The SDK's dismiss (the ad closed from its own dislike) is reported as onClose.
            expressObject.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                @Override
                public void onClicked(View view, int type) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }

                @Override
                public void onShow(View view, int type) {
                    if (listener != null) {
                        listener.onShow(view);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // The SDK's view, message and code are all dropped; the listener only learns
                    // that rendering failed.
                    if (listener != null) {
                        listener.onRenderFail();
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // The rendered width and height are not passed on.
                    if (listener != null) {
                        listener.onRenderSuccess();
                    }
                }

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
    }

    @Override
    public View getNativeExpressView(Context context) {
        // Null after destroy, so the host must check before adding the view to a layout.
        if (expressObject != null) {
            return expressObject.getExpressNtView();
        }
        return null;
    }

    @Override
    public void render() {
        // No result is returned; success or failure arrives through the render callbacks of the
        // interaction listener.
        if (expressObject != null) {
            expressObject.render();
        }
    }

    @Override
    public void destroy() {
        if (expressObject != null) {
            // The reference is cleared after the SDK destroy, so a repeated destroy() is a no-op.
            expressObject.destroy();
            expressObject = null;
        }
    }

    /**
     * As in CsjDraw: the "price" of the media extra info as text ("null" when the key is missing);
     * null only when the object or its map is absent.
     */
    @Override
    public String getECPMLevel() {
        if (expressObject != null) {
            Map<String, Object> objectMap = expressObject.getMediaExtraInfo();
            if (objectMap != null) {
                return String.valueOf(objectMap.get("price"));
            }
        }
        return null;
    }

    @Override
    public int getSdkChannelId() {
        // Same channel id as CsjNative and CsjInterstitialExpress.
        return 10009;
    }

    @Override
    public int getInteractionType() {
        if (expressObject != null) {
            // -1 after destroy; otherwise the SDK value mapped by
            // CsjLoadManager.convertInteractionType.
            return CsjLoadManager.convertInteractionType(expressObject.getInteractionType());
        }
        return -1;
    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {
        if (expressObject != null) {
            // A fresh wrapper is set on each call; a null listener makes its callbacks no-ops.
            expressObject.setVideoListener(new CsjVideoListener(listener));
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
        if (expressObject != null) {
            // Download events reach the listener through CsjDownloadListener.
            expressObject.setDownloadListener(new CsjDownloadListener(listener));
        }
    }

    /**
     * Our own price is set from getECPMLevel() before win() reports the second price.
     */
    @Override
    public void biddingSuccess(String secondPrice) {
        if (expressObject != null) {
            expressObject.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            expressObject.win(CsjLoadManager.getDoubleBidEcpm(secondPrice));
        }
    }

    /**
     * As in CsjDraw: secondPrice may be a JSON object with "price" or a bare value.
     */
    @Override
    public void biddingFailed(int winECPM, String bidWiner, String secondPrice) {
        if (expressObject != null) {
            // Sent before the price update; bidWiner is parsed as a price and winECPM is sent as
            // text, e.g. 1200 as "1200".
            expressObject.loss(CsjLoadManager.getDoubleBidEcpm(bidWiner), String.valueOf(winECPM), null);
            try {
                // {"price":"15.5"} sets 15.5, and an object without "price" sets nothing. Null, or
                // non-object text such as "15.5", throws into the catch.
                JSONObject jsonObject = new JSONObject(secondPrice);
                if (jsonObject.has("price")) {
                    expressObject.setPrice(CsjLoadManager.getDoubleBidEcpm(jsonObject.getString("price")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback parses the whole secondPrice as the price.
                expressObject.setPrice(CsjLoadManager.getDoubleBidEcpm(secondPrice));
            }
        }
    }
}
