/*
 * Wraps an SDK express object as a BaseDraw for draw ads. The listener setters wrap cloud
 * listeners in SDK listeners, and render, getDrawView and destroy delegate to the object.
 * getECPMLevel reads "price" from the object's media extra info, and the bidding methods report a
 * win or loss and set prices through CsjLoadManager.getDoubleBidEcpm. After destroy the object is
 * null, so each method that uses it does nothing and returns null or -1.
 */
package com.zalbevan.csj.core;

import android.content.Context;
import android.view.View;

import com.zalbevan.common.base.BaseDraw;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudDraw;
import com.bykv.vk.openvk.TTNtExpressObject;

import java.util.Map;

import org.json.JSONObject;

public class CsjDraw extends BaseDraw {
    /**
     * Public, and set to null by destroy; every method that uses it checks for null first.
     */
    public TTNtExpressObject expressObject;

    public CsjDraw(TTNtExpressObject expressObject) {
        this.expressObject = expressObject;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
        if (expressObject != null) {
            // A new CsjDownloadListener wrapper is created on each call.
            expressObject.setDownloadListener(new CsjDownloadListener(listener));
        }
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        if (expressObject != null) {
            expressObject.setVideoListener(new TTNtExpressObject.ExpressVideoListener() {
                @Override
                public void onClickRetry() {

                }

                @Override
                public void onVideoComplete() {
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        // Only errorCode is passed on through CloudError.obtain; extraCode is
                        // dropped.
                        videoListener.onVideoError(CloudError.obtain(errorCode));
                    }
                }

                @Override
                public void onVideoContinuePlay() {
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
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }

                }

                @Override
                public void onVideoStartPlay() {
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPaused() {
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }
            });
        }
    }

    @Override
    public void render() {
        if (expressObject != null) {
            expressObject.render();
        }
    }

    @Override
    public String getECPMLevel() {
        if (expressObject != null) {
            Map<String, Object> objectMap = expressObject.getMediaExtraInfo();
            if (objectMap != null) {
                // String.valueOf turns a missing "price" key into the text "null", so the result
                // is real null only when the object or the map is null.
                return String.valueOf(objectMap.get("price"));
            }
        }
        return null;
    }


    @Override
    public void destroy() {
        if (expressObject != null) {
            expressObject.destroy();
            // Nulling after destroy makes later calls skip the destroyed object.
            expressObject = null;
        }
    }

    @Override
    public int getSdkChannelId() {
        // A fixed channel id, unlike the full-screen video wrapper, where setChannelType can
        // replace it.
        return 10009;
    }

    @Override
    public void setDrawInteractionListener(ICloudDraw.CloudDrawInteractionListener drawInteractionListener) {
        if (expressObject != null) {
            expressObject.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (drawInteractionListener != null) {
                        // The rendered view and its width and height are not passed on.
                        drawInteractionListener.onRenderSuccess();
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (drawInteractionListener != null) {
                        // Only the message reaches the cloud listener; the error code is dropped.
                        drawInteractionListener.onRenderFail(msg);
                    }
                }

                @Override
                public void onClicked(View view, int type) {
                    if (drawInteractionListener != null) {
                        // The SDK's click type is dropped; only the view is forwarded.
                        drawInteractionListener.onClick(view);
                    }
                }

                @Override
                public void onShow(View view, int type) {
                    if (drawInteractionListener != null) {
                        drawInteractionListener.onShow(view);
                    }
                }

                @Override
                public void onDismiss() {
                    if (drawInteractionListener != null) {
                        drawInteractionListener.onClose();
                    }
                }
            });
        }
    }

    @Override
    public View getDrawView(Context context) {
        if (expressObject != null) {
            return expressObject.getExpressNtView();
        }
        return null;
    }

    @Override
    public int getInteractionType() {
        if (expressObject != null) {
            int interactionType = expressObject.getInteractionType();
            // Maps the SDK interaction type through CsjLoadManager.convertInteractionType; a
            // destroyed wrapper returns -1.
            return CsjLoadManager.convertInteractionType(interactionType);
        }
        return -1;
    }
    @Override
    public void biddingSuccess(String secondPrice) {
        if (expressObject != null) {
            // The ad's own price from getECPMLevel is set first, then win is reported with the
            // second price, both parsed by getDoubleBidEcpm.
            expressObject.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            expressObject.win(CsjLoadManager.getDoubleBidEcpm(secondPrice));
        }
    }

    @Override
    public void biddingFailed(int winECPM, String bidWiner, String secondPrice) {
        if (expressObject != null) {
            // Reports the loss first, with bidWiner parsed as the first argument and winECPM
            // passed as text.
            expressObject.loss(CsjLoadManager.getDoubleBidEcpm(bidWiner), String.valueOf(winECPM), null);
            try {
                // secondPrice may be a JSON object or a plain value. "{\"price\":\"30\"}" sets the
                // price from "30", a JSON object without "price" sets nothing, and a plain "30"
                // fails to parse, so the catch sets the price from the raw string.
                JSONObject jsonObject = new JSONObject(secondPrice);
                if (jsonObject.has("price")) {
                    expressObject.setPrice(CsjLoadManager.getDoubleBidEcpm(jsonObject.getString("price")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                expressObject.setPrice(CsjLoadManager.getDoubleBidEcpm(secondPrice));
            }
        }
    }
}
