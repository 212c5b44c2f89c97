/*
 * Adapts the Qumeng ad SDK to the shared load-manager contract. Each load method turns the generic
 * request into an AdRequestParam with a Qumeng ad type: 4 for reward video, 3 for native and
 * native express, 2 for interstitial express. It sends that through a fresh IMultiAdRequest and
 * wraps the returned IMultiAdObject in a Qumeng adapter before handing it to the caller's
 * listener. SDK failures and exceptions thrown while requesting both go to the inherited onError
 * with code -10000. Interstitial loading reuses the native path, splash is handed to QumengSplash,
 * and two static helpers map channel ids to bidder names and parse eCPM strings.
 */
package com.zalbevan.qumeng;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.zalbevan.protocol.core.SdkChannel;
import com.zalbevan.qumeng.core.QumengInterstitialAdapter;
import com.zalbevan.qumeng.core.QumengNativeAdapter;
import com.zalbevan.qumeng.core.QumengNativeExpressAdapter;
import com.zalbevan.qumeng.core.QumengRewardVideoAdapter;
import com.zalbevan.qumeng.core.QumengSplash;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>趣盟接入广告类</p>
 */
public class QumengLoadManager extends BaseLoadManager {

    /**
     * The native listeners expect a list, so the single loaded ad is wrapped in a one-element
     * list; a null adObject yields null, which loadNative passes straight to onLoaded.
     */
    private List<ICloudNative> convertToCloudNativeAd(IMultiAdObject adObject) {
        if (adObject != null) {
            List<ICloudNative> list = new ArrayList<>();
            list.add(new QumengNativeAdapter(adObject));
            return list;
        }
        return null;
    }

    /**
     * Same wrapping as the native case, but with the express adapter for template-rendered ads.
     */
    private List<ICloudNativeExpress> convertToCloudNativeExpressAd(IMultiAdObject adObject) {
        if (adObject != null) {
            List<ICloudNativeExpress> list = new ArrayList<ICloudNativeExpress>();
            list.add(new QumengNativeExpressAdapter(adObject));
            return list;
        }
        return null;
    }

    /**
     * Each load gets its own request object from the SDK's singleton manager; QumengSdkManager
     * only hands out this load manager after its AiClkAdManager init call returned without
     * throwing.
     */
    private IMultiAdRequest getMultiAdRequest() {
        return AiClkAdManager.getInstance().createAdRequest();
    }

    /**
     * Every version of a network maps to the same bidder name, e.g. CSJ_V3 (10032) and CSJ (10009)
     * both give "toutiao". Any id not listed, such as HUAWEI or UMENG, falls through to "other".
     */
    public static String getBidder(int systemCode) {
        switch (systemCode) {
            case SdkChannel.BD:
                return "baidu";
            case SdkChannel.BD_V2:
                return "baidu";
            case SdkChannel.GDT:
                return "gdt";
            case SdkChannel.GDT_V2:
                return "gdt";
            case SdkChannel.GDT_V3:
            case SdkChannel.GDT_V4:
                return "gdt";
            case SdkChannel.KS:
                return "kuaishou";
            case SdkChannel.KS_V2:
                return "kuaishou";
            case SdkChannel.CSJ:
                return "toutiao";
            case SdkChannel.CSJ_V2:
                return "toutiao";
            case SdkChannel.CSJ_V3:
                return "toutiao";
            case SdkChannel.CSJ_V4:
                return "toutiao";
            case SdkChannel.SIG_MOB:
                return "sigmob";
            case SdkChannel.JD:
            case SdkChannel.JD_V2:
                return "jingdong";
            case SdkChannel.QUMENG:
            case SdkChannel.QUMENG_V2:
                return "qumeng";

        }
        return "other";
    }

    /**
     * Copies the count, slot id and listener into the SDK builder. If requestParam is null, the
     * param is built from an empty builder, so not even adType or the listener is set.
     */
    private AdRequestParam getConvertRequestParam(ICloudLoadParam requestParam, int adType, AdRequestParam.ADLoadListener listener) {
        AdRequestParam.Builder builder = new AdRequestParam.Builder();
        if (requestParam != null) {
            builder.adCount(requestParam.getRequestCount()).adType(adType).adslotID(requestParam.getSlotId())//填返回的adId
                    .adLoadListener(listener);
            Bundle bundle = new Bundle();
            // 4: 激励视频
            if (4 == adType) {
                try {
                    // Only reward video reads the expand JSON. A malformed expand string makes
                    // this constructor throw; the catch below then leaves the bundle empty and the
                    // request goes ahead with server-side settings.
                    JSONObject jsonObject = new JSONObject(requestParam.getExpandParam());
                    JSONObject descriptions = jsonObject.optJSONObject("key_qumeng_reward_ui");//奖励视频自定义信息
                    // -1 is the "use the server value" default, so only values above -1 (0
                    // included) are forwarded. For example, key_qumeng_reward_show_close_time = 5
                    // puts showCloseTime 5 in the bundle, while an absent key puts nothing.
                    int countdownStyle = jsonObject.optInt("key_qumeng_reward_countdown_style", -1);//展示倒计时样式 -1为使用服务端的
                    int showCloseTime = jsonObject.optInt("key_qumeng_reward_show_close_time", -1);//播放到多少秒显示关闭按钮 -1为使用服务端的
                    int countdown = jsonObject.optInt("key_qumeng_reward_countdown", -1);//视频总时长 -1为使用服务端的
                    int fullScreen = jsonObject.optInt("key_qumeng_reward_fullscreen", -1);//全屏 -1为使用服务端的

                    //奖励视频自定义内容UI
                    if (descriptions != null) {
                        // The custom reward UI object is passed to the SDK as its JSON text under
                        // "descriptions".
                        bundle.putString("descriptions", descriptions.toString());
                    }
                    if (countdownStyle > -1) {
                        bundle.putInt("countdown_style", countdownStyle);
                    }
                    if (showCloseTime > -1) {
                        bundle.putInt("showCloseTime", showCloseTime);
                    }
                    if (countdown > -1) {
                        bundle.putInt("countdown", countdown);
                    }
                    if (fullScreen > -1) {
                        bundle.putInt("fullscreen", fullScreen);
                    }
                } catch (Throwable e) {
                    // Parsing errors are only printed; whatever had already been put in the bundle
                    // is still sent.
                    e.printStackTrace();
                }
            }
            // Whenever requestParam is non-null the bundle is attached, even for ad types other
            // than 4, where it stays empty.
            builder.extraBundle(bundle);
        }
        return builder.build();
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener loadListener) {
        try {
            // Ad type 4 is reward video in the Qumeng request.
            getMultiAdRequest().invokeADV(getConvertRequestParam(param, 4, new AdRequestParam.ADLoadListener() {
                @Override
                public void onADLoaded(IMultiAdObject adObject) {
                    if (loadListener != null) {
                        // onVideoCached fires right after onLoaded in the same SDK callback, so
                        // callers get both events as soon as the load succeeds; there is no
                        // separate cache notification.
                        loadListener.onLoaded(new QumengRewardVideoAdapter(adObject));
                        loadListener.onVideoCached();
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    // Qualified with the outer instance so the call reaches the manager's
                    // inherited onError, which reports code -10000 together with the SDK's
                    // message.
                    QumengLoadManager.this.onError(-10000, message, loadListener);
                }
            }));
        } catch (Throwable e) {
            // Exceptions thrown while building or sending the request are reported with the same
            // -10000 code, but with a fixed description instead of an SDK message.
            e.printStackTrace();
            onError(-10000, "广告请求异常", loadListener);
        }
    }

    @Override
    public void loadNative(ICloudLoadParam param, CloudNativeLoadListener loadListener) {
        try {
            // Native and native express both request type 3; they differ only in which adapter
            // wraps the result.
            getMultiAdRequest().invokeADV(getConvertRequestParam(param, 3, new AdRequestParam.ADLoadListener() {
                @Override
                public void onADLoaded(IMultiAdObject adObject) {
                    if (loadListener != null) {
                        loadListener.onLoaded(convertToCloudNativeAd(adObject));
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    QumengLoadManager.this.onError(-10000, message, loadListener);
                }
            }));
        } catch (Throwable e) {
            e.printStackTrace();
            onError(-10000, "广告请求异常", loadListener);
        }
    }

    @Override
    public void loadDraw(ICloudLoadParam param, CloudDrawLoadListener loadListener) {
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener loadListener) {


    }

    @Override
    public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener loadListener) {

        // Splash loading is handed entirely to QumengSplash with its own request object. There is
        // no try/catch here, so exceptions from it reach the caller.
        QumengSplash qumengSplash = new QumengSplash(getMultiAdRequest(),param);
        qumengSplash.load(param,loadListener);

    }

    @Override
    public void loadInterstitial(ICloudLoadParam param, CloudInterstitialLoadListener loadListener) {
        try {
            // Interstitial reuses the native request (type 3). loadNative catches its own
            // exceptions and reports them through this inner listener, so those failures reach
            // loadListener through onError below. When loadListener is null, results are dropped.
            loadNative(param, new CloudNativeLoadListener() {
                @Override
                public void onLoaded(List<ICloudNative> ads) {
                    if (loadListener != null) {
                        loadListener.onLoaded(ads);
                    }
                }

                @Override
                public void onError(CloudError error) {
                    if (loadListener != null) {
                        loadListener.onError(error);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            onError(-10000, "广告请求异常", loadListener);
        }
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener loadListener) {
        try {
            getMultiAdRequest().invokeADV(getConvertRequestParam(param, 3, new AdRequestParam.ADLoadListener() {
                @Override
                public void onADLoaded(IMultiAdObject adObject) {
                    if (loadListener != null) {
                        loadListener.onLoaded(convertToCloudNativeExpressAd(adObject));
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    QumengLoadManager.this.onError(-10000, message, loadListener);
                }
            }));
        } catch (Throwable e) {
            e.printStackTrace();
            onError(-10000, "广告请求异常", loadListener);
        }
    }


    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener loadListener) {
        try {
            // Ad type 2 requests a template interstitial, wrapped in QumengInterstitialAdapter.
            getMultiAdRequest().invokeADV(getConvertRequestParam(param, 2, new AdRequestParam.ADLoadListener() {
                @Override
                public void onADLoaded(IMultiAdObject adObject) {
                    if (loadListener != null) {
                        loadListener.onLoaded(new QumengInterstitialAdapter(adObject));
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    QumengLoadManager.this.onError(-10000, message, loadListener);
                }
            }));
        } catch (Throwable e) {
            e.printStackTrace();
            onError(-10000, "广告请求异常", loadListener);
        }
    }

    /**
     * Parses a price string that may contain decimals and truncates toward zero: "12.9" gives 12
     * and "-3.5" gives -3. A float beyond int range clamps to Integer.MAX_VALUE or MIN_VALUE.
     * Null, empty or unparsable input returns 0.
     */
    public static int getIntBidEcpm(String bidEcpm) {
        if (TextUtils.isEmpty(bidEcpm)) {
            return 0;
        }
        try {
            int bid = (int) Float.parseFloat(bidEcpm);
            LogUtil.d("QM getIntBidEcpm:" + bid);
            return bid;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }
}
