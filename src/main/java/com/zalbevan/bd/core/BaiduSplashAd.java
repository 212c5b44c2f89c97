/*
 * Loads an SDK splash ad and shows it inside the container held by the shared splash base class.
 * The inner request class builds the SDK ad from the load parameters: a timeout plus optional JSON
 * with download-dialog and size options. It turns the ad's callbacks into the base class's loaded,
 * error, present, show, click, skip and dismiss events. For bidding, fetchBiddingToken builds the
 * ad and keeps its request without loading it. Once bid data exists, createRequest hands back that
 * same request, so realRequest loads the existing ad with the bid data instead of building a new
 * one. show() then places the loaded ad in the container.
 */
package com.zalbevan.bd.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.zalbevan.bd.BdLoadManager;
import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;

import java.util.HashMap;

import org.json.JSONObject;

public class BaiduSplashAd extends BaseSplash {

    /**
     * Shared by the outer and inner classes. Only loadAd assigns it, and each call replaces the
     * previous ad.
     */
    public SplashAd splashAd;
    /**
     * Set only by createRequest, and read by realRequest when an ad already exists.
     */
    public String biddingData;
    /**
     * Set only by fetchBiddingToken. createRequest returns it for reuse when bid data is present.
     */
    public BaiduSplashRequest request;
    /**
     * Kept from the constructor so createRequest can look up bid data.
     */
    public ICloudLoadParam loadParam;

    public class BaiduSplashRequest extends BaseSplashRequest {

        public void loadAd(ICloudLoadParam loadParam) {
            RequestParameters.Builder builder= new RequestParameters.Builder();
            boolean showLimitClick = false;
            boolean showDownloadDialog = false;
            // width/height 为 -1 时不设置，交由 SDK 进行广告尺寸匹配
            int containerWidthDp = -1;
            int containerHeightDp = -1;
            if (loadParam != null) {
                //总请求超时
                if (loadParam.getTimeout() > 0) {
                    // The timeout is sent as a decimal string only when it is positive. Zero or a
                    // negative value adds no timeout extra.
                    builder.addExtra("timeout", String.valueOf(loadParam.getTimeout()));
                }
                String expandParam = loadParam.getExpandParam();
                if (!TextUtils.isEmpty(expandParam)) {
                    try {
                        // The expand param is read as a JSON object. Missing keys give false and
                        // -1. For example, {"width_dp":360} sets the width to 360 and leaves the
                        // height at -1, so only the width is applied. A parse error is caught and
                        // printed, and all defaults are kept.
                        JSONObject extra = new JSONObject(expandParam);
                        showLimitClick = extra.optBoolean("key_show_limit_click");
                        showDownloadDialog = extra.optBoolean("key_show_download_dialog");
                        containerWidthDp = extra.optInt("width_dp", -1);
                        containerHeightDp = extra.optInt("height_dp", -1);
                        LogUtil.d("showLimitClick:" + showLimitClick +
                                ",showDownloadDialog:" + showDownloadDialog +
                                ", containerWidthDp: " + containerWidthDp +
                                ", containerHeightDp: " + containerHeightDp);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            // 开屏广告是否使用弹框样式展现下载确认弹框
            builder.addExtra("use_dialog_frame", String.valueOf(showDownloadDialog));

            // Only positive sizes are applied, so -1 from a missing key, or 0, leaves the size
            // unset.
            if (containerWidthDp > 0) {
                builder.setWidth(containerWidthDp);
            }
            if (containerHeightDp > 0) {
                builder.setHeight(containerHeightDp);
            }

            // Uses the slot id from the base class, not from loadParam.
            splashAd = new SplashAd(loadParam.getContext(), getSlotId(), builder.build(),
                    new SplashInteractionListener() {

                        // False until onADLoaded runs. It decides whether a later failure counts
                        // as a load error or a dismissal.
                        boolean loaded = false;

                        //开屏消失
                        @Override
                        public void onAdDismissed() {
                            //广告被用户关闭时候的逻辑处理。
                            BaiduSplashAd.this.onDismiss();
                        }

                        @Override
                        public void onAdPresent() {
                            //开屏广告展示时的逻辑。
                            //跳过按钮添加点击事件
                            if (mSkipView != null) {
                                // The skip button is wired only if the base class supplied one.
                                mSkipView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onSkipClick(view);
                                    }
                                });
                            }
                            BaiduSplashAd.this.onPresent();
                            // Present and show-success are reported at once. onShow follows one
                            // second later on the main thread.
                            BaiduSplashAd.this.onShowSuccess();
                            //延迟一秒通知展示
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyShow();
                                }
                            }, 1000);
                        }

                        private void onSkipClick(View view) {
                            BaiduSplashAd.this.onSkip();
                        }

                        private void notifyShow() {
                            BaiduSplashAd.this.onShow(mContainer);
                        }

                        @Override
                        public void onAdFailed(String reason) {
                            //广告加载失败的逻辑。
                            //这个时机可能已经展示开屏广告
                            LogUtil.d("loadManager","origin msg:"+reason);
                            // A failure after loading, when the ad may already be on screen,
                            // dismisses the splash instead. So the base never receives a load
                            // error after onLoaded.
                            if (loaded) {
                                BaiduSplashAd.this.onDismiss();
                            }else{
                                onError(CloudError.obtain(-10000, reason));
                            }
                        }

                        @Override
                        public void onAdCacheSuccess() {
                        }

                        @Override
                        public void onADLoaded() {
                            //开屏加载成功
                            onLoaded(BaiduSplashRequest.this.getOuterAd());
                            // Set after onLoaded is delivered, so failures from then on are
                            // treated as dismissals.
                            loaded = true;
                        }

                        @Override
                        public void onAdCacheFailed() {
                        }

                        @Override
                        public void onAdClick() {
                            //广告被点击
                            BaiduSplashAd.this.onClick(mContainer);
                        }

                        @Override
                        public void onLpClosed() {
                        }

                    });
        }

        @Override
        public void realRequest(ICloudLoadParam loadParam) {
            // Without an ad, a fresh one is built. Otherwise the ad built by fetchBiddingToken is
            // reused and gets the bid data when there is any.
            if (splashAd == null) {
                loadAd(loadParam);
            } else {
                if (!TextUtils.isEmpty(biddingData)) {
                    splashAd.setBiddingData(biddingData);
                }
            }
            // Checked again because loadAd is what assigns the ad in the first branch.
            if (splashAd != null) {
                splashAd.load();
            }
        }

        /**
         * @return just the outer
         */
        private BaiduSplashAd getOuterAd() {
            // Gives the listener the outer ad to pass to onLoaded.
            return BaiduSplashAd.this;
        }

    }

    public BaiduSplashAd(ICloudLoadParam loadParam) {
        super(loadParam);
        this.loadParam = loadParam;
    }

    @Override
    public void show() {
        // The ad is shown in the container held by the base class. A missing ad reports a show
        // error instead.
        if (splashAd != null) {
            // 展示开屏广告，mContainer 为广告容器
            splashAd.show(mContainer);
        } else {
            onShowError("SplashAd is null");
        }
    }

    @Override
    public String getECPMLevel() {
        if (splashAd != null) {
            return splashAd.getECPMLevel();
        }
        return super.getECPMLevel();
    }

    @Override
    public int getSdkChannelId() {
        // Same channel id as the reward adapter.
        return 10001;
    }

    @Override
    public void biddingFailed(int reason, String winInfo, String winInfoExpand) {
        if (splashAd != null) {
            // A null or empty extras map falls back to the call without extras.
            HashMap<String, Object> extras = BdLoadManager.buildWinInfo(winInfo, winInfoExpand);
            if (extras == null || extras.isEmpty()) {
                splashAd.biddingFail(String.valueOf(reason));
            } else {
                splashAd.biddingFail(String.valueOf(reason), extras);
            }
        }
    }

    @Override
    public void biddingFailed(int reason, String winInfo){
        if (splashAd != null) {
            splashAd.biddingFail(String.valueOf(reason));
        }
    }

    @Override
    public void biddingSuccess(String wineRankPrice) {
        if (splashAd != null) {
            splashAd.biddingSuccess(wineRankPrice);
        }
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        // With non-empty bid data and a request kept by fetchBiddingToken, that request is reused
        // and the bid data is stored for realRequest. Otherwise a new request is made, whose
        // realRequest still reuses any ad already held by this object.
        String bidding = BdLoadManager.getBdAdm(loadParam);
        if (!TextUtils.isEmpty(bidding)) {
            if (request != null) {
                this.biddingData = bidding;
                return request;
            }
        }
        return new BaiduSplashRequest();
    }

    public String fetchBiddingToken(ICloudLoadParam loadParam) {
        // The ad is built but not loaded, just to read its bidding token. The request is kept for
        // createRequest, replacing any earlier one.
        request = new BaiduSplashRequest();
        request.loadAd(loadParam);
        if (splashAd != null) {
            // Returns the SDK token, or "" when no ad was built.
            return splashAd.getBiddingToken();
        }
        return "";
    }

}
