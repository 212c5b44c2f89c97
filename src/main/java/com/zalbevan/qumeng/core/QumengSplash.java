/*
 * Adapts a splash ad from an injected IMultiAdRequest to the BaseSplash contract. createRequest
 * gives the base class a SplashRequest, whose realRequest builds the ad request and sends it. The
 * load callback either stores the returned IMultiAdObject in adObject and reports onLoaded, or
 * reports onError. show, the bidding callbacks and getECPMLevel all act on adObject, so they do
 * nothing, or fall back to the base value, until a load has succeeded. Display events from the ad
 * object are forwarded to the base class's present, show, click, skip and dismiss hooks.
 */
package com.zalbevan.qumeng.core;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalbevan.common.base.IClientRequest;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.base.splash.BaseSplashRequest;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.qumeng.QumengLoadManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import org.json.JSONObject;

/**
 * 趣盟 开屏广告 实现
 */
public class QumengSplash extends BaseSplash {


    //趣盟广告请求实例
    public IMultiAdRequest request;
    //具体广告对象
    public IMultiAdObject adObject;

    /**
     * The request object is only stored here and is used later when realRequest runs. If it is
     * null, realRequest sends nothing.
     */
    public QumengSplash(IMultiAdRequest request, ICloudLoadParam loadParam) {
        super(loadParam);
        this.request = request;
    }

    @Override
    public int getSdkChannelId() {
        return 10047;
    }

    @Override
    public boolean notNeedCountDown() {
        // Returns true for every instance, so the base class is told this splash needs no
        // countdown of its own.
        return true;
    }

    @Override
    public void biddingFailed(int failedReason, String bidEcpm) {
        // A loss report needs a loaded ad object, so before onADLoaded has run the call is
        // dropped. QumengLoadManager.getIntBidEcpm turns the bid string into an int.
        if (adObject != null) {
            adObject.lossNotice(QumengLoadManager.getIntBidEcpm(bidEcpm), "", "");
        }
    }

    @Override
    public void biddingFailed(int failedReason, String recalledAdnInJson, String recalledEcpmInJson) {
        // The third argument is parsed as JSON, and its winChannelId (0 when absent) is turned
        // into a bidder name by QumengLoadManager.getBidder. If parsing throws, bidder stays empty
        // and the loss is still reported. The ecpm sent is taken from the second argument.
        if (adObject != null) {
            String bidder = "";
            try {
                JSONObject object = new JSONObject(recalledEcpmInJson);
                int bidChannelId = object.optInt("winChannelId",0);
                bidder = QumengLoadManager.getBidder(bidChannelId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adObject.lossNotice(QumengLoadManager.getIntBidEcpm(recalledAdnInJson), "", bidder);
        }
    }

    @Override
    public void biddingSuccess(String bidEcpm) {
        // The win notice is sent only once an ad object exists.
        if (adObject != null) {
            adObject.winNotice(QumengLoadManager.getIntBidEcpm(bidEcpm));
        }
    }

    //展示广告
    @Override
    public void show() {
        // Without a loaded ad nothing is shown and no listener callback ever fires, so the base
        // class receives neither show nor dismiss.
        if (adObject != null) {
            adObject.showSplashView(mContainer, new IMultiAdObject.SplashEventListener() {
                @Override
                public void onObShow() {
                    LogUtil.i("QumengSplash","onObShow");
                    // On display, the three base hooks run in this order: present, show success,
                    // then show with the container.
                    QumengSplash.this.onPresent();
                    QumengSplash.this.onShowSuccess();
                    QumengSplash.this.onShow(mContainer);
                }

                @Override
                public void onObClicked() {
                    LogUtil.i("QumengSplash","onObClicked");
                    QumengSplash.this.onClick(mContainer);
                }

                @Override
                public void onObSkip() {
                    LogUtil.i("QumengSplash","onObSkip");
                    QumengSplash.this.onSkip();
                }

                @Override
                public void onObTimeOver() {
                    LogUtil.i("QumengSplash","onObTimeOver");
                    // The natural end of the display is reported as a dismiss. A user skip goes
                    // through onSkip instead.
                    QumengSplash.this.onDismiss();
                }
            });
        }
    }

    @Override
    public String getECPMLevel() {
        // Reports the ad object's eCPM as a string, so 1500 becomes "1500". Before a load, the
        // base class value is used.
        if (adObject != null) {
            return String.valueOf(adObject.getECPM());
        } else {
            return super.getECPMLevel();
        }
    }

    @Override
    public IClientRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> createRequest() {
        return new SplashRequest();
    }

    /**
     * A non-static inner class, so its callbacks can write adObject and call onLoaded and onError
     * on the enclosing splash.
     */
    public class SplashRequest extends BaseSplashRequest {

        @Override
        public void realRequest(@NonNull ICloudLoadParam loadParam) {

            // An optional countdown is read from the expand-param JSON. For example,
            // {"key_splash_count_down":5} puts countdown_time=5 in the bundle, while a missing
            // key, 0 or a negative value leaves the bundle empty. A parse failure is caught, so
            // the request still goes out without it.
            Bundle extraBundle = new Bundle();
            try {
                JSONObject object = new JSONObject(loadParam.getExpandParam());
                int countdown = object.optInt("key_splash_count_down");
                if (countdown > 0) {
                    extraBundle.putInt("countdown_time",countdown);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            AdRequestParam adRequestParam = new AdRequestParam.Builder()
                    //广告位id
                    .adslotID(loadParam.getSlotId())
                    //广告类型：开屏广告
                    .adType(6)
                    .extraBundle(extraBundle)
                    //广告请求回调接口
                    .adLoadListener(new AdRequestParam.ADLoadListener() {

                        @Override
                        public void onADLoaded(IMultiAdObject iMultiAdObject) {
                            //广告请求成功回调，获取到广告对象
                            LogUtil.i("QumengSplash", "onADLoaded");
                            // adObject must be set before onLoaded, because the base class may go
                            // on to call show or the bidding methods, and they all read it.
                            adObject = iMultiAdObject;
                            onLoaded(QumengSplash.this);
                        }

                        @Override
                        public void onAdFailed(String message) {
                            LogUtil.i("QumengSplash", "onAdFailed: " + message);
                            // Every failure maps to the same fixed error code, and the SDK's
                            // message is kept as the text.
                            onError(CloudError.obtain(-10000, message,
                                    -10000));
                        }
                    }).build();

            // With no request instance nothing is sent, and neither load callback ever runs.
            if (request != null) {
                request.invokeADV(adRequestParam);
            }
        }
    }
}
