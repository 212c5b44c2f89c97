/*
 * Adapts one SDK template interstitial to the shell's interstitial interface. The listener setters
 * wrap the shell listeners in SDK callbacks: the interaction listener inline, and the video and
 * download listeners through CsjVideoListener and CsjDownloadListener. Prices are read from the
 * SDK's media extra info. Bidding results go back through setPrice, win and loss once
 * CsjLoadManager.getDoubleBidEcpm has converted the text prices.
 */
package com.zalbevan.csj.core;

import android.app.Activity;
import android.view.View;

import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.bykv.vk.openvk.TTNtExpressObject;

import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps one interstitial express (template) ad. render() lets the SDK render it; showInterstitial
 * puts it over the activity. After destroy() nulls expressObject, every method becomes a no-op or
 * returns its default.
 */
public class CsjInterstitialExpress extends BaseInterstitialExpress {
    /**
     * Also null when constructed with null; every method then acts as after destroy.
     */
    public TTNtExpressObject expressObject;

    public CsjInterstitialExpress(TTNtExpressObject expressObject) {
        this.expressObject = expressObject;
    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener listener) {
        // A listener set after destroy is dropped without notice.
        if (expressObject != null) {
            // Closing the interstitial arrives as the SDK's onDismiss.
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
                    // Only the SDK's message is forwarded; its view and error code are lost.
                    if (listener != null) {
                        listener.onRenderFail(msg);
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
    public void showInterstitial(Activity activity) {
        // A null activity or a destroyed ad shows nothing and reports no error.
        if (expressObject != null && activity != null) {
            expressObject.showInteractionExpressAd(activity);
        }
    }

    @Override
    public void render() {
        if (expressObject != null) {
            expressObject.render();
        }
    }

    @Override
    public void destroy() {
        if (expressObject != null) {
            // The reference is cleared after the SDK destroy, so a second destroy() does nothing.
            expressObject.destroy();
            expressObject = null;
        }
    }

    @Override
    public String getECPMLevel() {
        if (expressObject != null) {
            Map<String, Object> objectMap = expressObject.getMediaExtraInfo();
            if (objectMap != null) {
                // String.valueOf turns a missing "price" into the text "null", so null comes back
                // only when the object or map is absent; a price of 12.5 gives "12.5".
                return String.valueOf(objectMap.get("price"));
            }
        }
        return null;
    }

    @Override
    public int getSdkChannelId() {
        return 10009;
    }

    @Override
    public int getInteractionType() {
        // The SDK's interaction type is mapped by CsjLoadManager; -1 means destroyed.
        if (expressObject != null) {
            return CsjLoadManager.convertInteractionType(expressObject.getInteractionType());
        }
        return -1;
    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {
        if (expressObject != null) {
            expressObject.setVideoListener(new CsjVideoListener(listener));
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
        if (expressObject != null) {
            expressObject.setDownloadListener(new CsjDownloadListener(listener));
        }
    }

    @Override
    public void biddingSuccess(String secondPrice) {
        if (expressObject != null) {
            // Our own price is set before win reports the second price; both text prices go
            // through getDoubleBidEcpm.
            expressObject.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            expressObject.win(CsjLoadManager.getDoubleBidEcpm(secondPrice));
        }
    }

    @Override
    public void biddingFailed(int winECPM, String bidWiner, String secondPrice) {
        if (expressObject != null) {
            // bidWiner is parsed as a price, while winECPM is sent as decimal text, so 1200
            // becomes "1200".
            expressObject.loss(CsjLoadManager.getDoubleBidEcpm(bidWiner), String.valueOf(winECPM), null);
            try {
                // A secondPrice such as {"price":"15.5"} sets 15.5, and a JSON object without
                // "price" leaves the price unset. Null, or text that is not a JSON object such as
                // "15.5", throws and goes to the catch.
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
