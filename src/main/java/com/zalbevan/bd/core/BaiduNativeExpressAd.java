/*
 * Wraps an SDK express ad response so the shared native-express base class can drive it. Bidding
 * results, eCPM level, availability, rendering and the ad view are passed straight through to the
 * held response. setNativeExpressInteractionListener turns the SDK's exposure, click, render and
 * dislike callbacks into the cloud listener's show, click, render and close events. Each method
 * that touches the response does nothing, returns null or -1, or falls back to the base class when
 * the response is null.
 */
package com.zalbevan.bd.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.zalbevan.bd.BdLoadManager;
import com.zalbevan.common.base.BaseNativeExpress;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNativeExpress;

import java.util.HashMap;

public class BaiduNativeExpressAd extends BaseNativeExpress {
    /**
     * Set once by the constructor and may be null, so every method here that uses it checks for
     * null first.
     */
    public final ExpressResponse expressResponse;

    public BaiduNativeExpressAd(ExpressResponse expressResponse) {
        this.expressResponse = expressResponse;
    }

    @Override
    public int getSdkChannelId() {
        // Fixed channel id reported for this adapter. It differs from the id returned by the
        // reward and splash adapters in this package.
        return 10044;
    }

    @Override
    public void biddingFailed(int reason, String winInfo, String winInfoExpand) {
        if (expressResponse != null) {
            // Extra win details are built from both info strings. When that gives null or an empty
            // map, the shorter SDK call without extras is used, so an empty map is never passed
            // on.
            HashMap<String, Object> extras = BdLoadManager.buildWinInfo(winInfo, winInfoExpand);
            if (extras == null || extras.isEmpty()) {
                expressResponse.biddingFail(String.valueOf(reason));
            } else {
                expressResponse.biddingFail(String.valueOf(reason), extras);
            }
        }
    }

    @Override
    public void biddingFailed(int reason, String winInfo) {
        if (expressResponse != null) {
            // This overload ignores winInfo and reports only the reason as its decimal string, so
            // 203 becomes "203".
            expressResponse.biddingFail(String.valueOf(reason));
        }
    }

    @Override
    public void biddingSuccess(String wineRankPrice) {
        if (expressResponse != null) {
            // The price string is passed on unchanged, with no parsing or checks here.
            expressResponse.biddingSuccess(wineRankPrice);
        }
    }

    @Override
    public String getECPMLevel() {
        if (expressResponse != null) {
            return expressResponse.getECPMLevel();
        }
        // Used only when there is no response, so the base class decides the value.
        return super.getECPMLevel();
    }

    @Override
    public boolean isAvailable(Context context, long timeout) {
        if (expressResponse != null) {
            // Availability comes from the response alone. Context and timeout are not read here
            // and go only to the base fallback.
            return expressResponse.isAdAvailable();
        }

        return super.isAvailable(context, timeout);
    }

    @Override
    public void render() {
        if (expressResponse != null) {
            expressResponse.render();
        }
    }

    @Override
    public int getInteractionType() {
        if (expressResponse != null) {
            // Maps the SDK action type: 1 becomes 3 and 2 becomes 4. Any other value, or a missing
            // response, falls through to -1. For example, an action type of 2 returns 4.
            int actionType = expressResponse.getAdActionType();
            if (actionType == 1) {
                return 3;
            } else if (actionType == 2) {
                return 4;
            }
        }
        return -1;
    }

    @Override
    public View getNativeExpressView(Context context) {
        if (expressResponse != null) {
            return expressResponse.getExpressAdView();
        }
        // Callers get null when there is no response and must handle a missing view.
        return null;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {

    }

    @Override
    public void setNativeExpressInteractionListener(Context context,
                                                    ICloudNativeExpress.CloudNativeExpressInteractionListener nativeListener) {
        if (expressResponse != null) {
            // An activity is bound only when the given context is one. With any other context this
            // step is skipped, but the listeners below are still set.
            if (context instanceof Activity) {
                expressResponse.bindInteractionActivity((Activity) context);
            }
            expressResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdExposed() {
                    if (nativeListener != null) {
                        // Exposure is forwarded as show, with null as the argument, because this
                        // callback has no view to pass.
                        nativeListener.onShow(null);
                    }
                }

                @Override
                public void onAdClick() {
                    if (nativeListener != null) {
                        nativeListener.onClick(null);
                    }
                }

                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                    // The rendered view and its width and height are dropped; only success is
                    // reported.
                    if (nativeListener != null) {
                        nativeListener.onRenderSuccess();
                    }
                }

                @Override
                public void onAdRenderFail(View view, String reason, int errCode) {
                    if (nativeListener != null) {
                        nativeListener.onRenderFail();
                    }
                }

                @Override
                public void onAdUnionClick() {
                    // A union click is reported as an ordinary click, so the cloud listener cannot
                    // tell the two apart.
                    if (nativeListener != null) {
                        nativeListener.onClick(null);
                    }
                }

            });

            // Privacy and download-window events are registered here but not forwarded to the
            // cloud listener.
            expressResponse.setAdPrivacyListener(
                    new ExpressResponse.ExpressAdDownloadWindowListener() {
                        @Override
                        public void onADPermissionShow() {
                        }

                        @Override
                        public void onADPermissionClose() {
                        }

                        @Override
                        public void onADFunctionClick() {}

                        @Override
                        public void onADPrivacyClick() {}

                        @Override
                        public void adDownloadWindowShow() {}

                        @Override
                        public void adDownloadWindowClose() {
                        }
                    });

            expressResponse.setAdDislikeListener(
                    new ExpressResponse.ExpressDislikeListener() {
                        // 展示不喜欢原因的窗口时的回调
                        @Override
                        public void onDislikeWindowShow() {
                        }

                        // 不喜欢原因窗口销毁的回调
                        @Override
                        public void onDislikeWindowClose() {
                        }

                        // 选择了某个不喜欢的原因时的回调，关闭广告
                        @Override
                        public void onDislikeItemClick(String reason) {
                            // Picking a dislike reason closes the ad through onClose. The reason
                            // text is not passed on.
                            if (nativeListener != null) {
                                nativeListener.onClose();
                            }
                        }
                    });
        }
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {

    }
}
