/*
 * Turns the shared load calls for each ad format into calls on the ad library's load manager,
 * wraps the results in the shared ad types, and passes them to the caller's listener. Each request
 * first builds a scene from the load param's slot id, request count and JSON extras. Library error
 * codes go through getCloudErrorCode before reaching the base onError. The first loadDraw overload
 * and loadInterstitial reuse the native path, splash goes to a separate loader, and native express
 * is always refused. Static helpers turn a winning bid and channel into an exposure-failure
 * reason.
 */
package com.zalbevan.ks;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.ks.core.KsDrawImpl;
import com.zalbevan.ks.core.KsFullScreenVideoImpl;
import com.zalbevan.ks.core.KsInterstitialImpl;
import com.zalbevan.ks.core.KsNativeAdWrapper;
import com.zalbevan.ks.core.KsRewardVideoAdWrapper;
import com.zalbevan.ks.core.KsSplashLoader;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KsLoadManager extends BaseLoadManager {

    /**
     * loadRewardVideo sends this code to the listener as is, with 0 as the third value, instead of
     * passing it through getCloudErrorCode; in debug builds getCloudErrorCode maps it to 2345203.
     */
    private static final int ERROR_NO_AD_40003 = 40003;

    /**
     * Taken once in the constructor; each library-backed load method checks it and reports -10000
     * when it is null.
     */
    private com.kwad.sdk.api.KsLoadManager mKsLoadManager;

    public KsLoadManager() {
        mKsLoadManager = KsSdkManager.getKsLoadManager();
    }

    private List<ICloudDraw> convertToCloudDrawAd(List<KsDrawAd> ksDrawAds) {

        // A null or empty list gives null, not an empty list, and loadDraw passes that null on to
        // the listener.
        if (ksDrawAds == null || ksDrawAds.size() <= 0) {
            return null;
        }
        List<ICloudDraw> cloudDraws = new ArrayList<>();
        for (int i = 0; i < ksDrawAds.size(); i++) {
            cloudDraws.add(new KsDrawImpl(ksDrawAds.get(i)));
        }
        return cloudDraws;
    }
    /**
     * Used for rewarded video: a null param, a missing key or any exception while reading the
     * expand param all mean not muted.
     */
    private boolean isVideoMute(ICloudLoadParam param){
        if (param == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(param.getExpandParam());
            return jsonObject.optBoolean("key_video_mute", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private List<ICloudNative> convertToCloudNativeAd(ICloudLoadParam loadParam, List<KsNativeAd> ksNativeAds) {
        // Native ads default to muted, the opposite of isVideoMute. They stay muted when the
        // expand param is empty or cannot be parsed.
        boolean isVideoMute = true;
        if (loadParam != null) {
            String expandParam = loadParam.getExpandParam();
            if (!TextUtils.isEmpty(expandParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(expandParam);
                    isVideoMute = jsonObject.optBoolean("key_video_mute", true);
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        // The mute flag is read before this check, but a null or empty list still returns null.
        // Autoplay policy and mute are set on each wrapper only when a load param exists.
        if (ksNativeAds == null || ksNativeAds.size() <= 0) {
            return null;
        }
        List<ICloudNative> cloudNatives = new ArrayList<>();
        for (int i = 0; i < ksNativeAds.size(); i++) {
            KsNativeAdWrapper ksNativeAdWrapper = new KsNativeAdWrapper(ksNativeAds.get(i));
            if (loadParam != null) {
                ksNativeAdWrapper.setAutoPlayPolicy(loadParam.getAutoPlayPolicy());
                ksNativeAdWrapper.setVideoMute(isVideoMute);
            }
            cloudNatives.add(ksNativeAdWrapper);
        }
        return cloudNatives;
    }

    public static AdExposureFailedReason buildReason(String winnerEcpm, String expandParam) {
        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
        // The winning ecpm goes through getIntBidEcpm, so "12.9" becomes 12.
        adExposureFailedReason.winEcpm = getIntBidEcpm(winnerEcpm);
        if (!TextUtils.isEmpty(expandParam)) {
            try {
                JSONObject jsonObject = new JSONObject(expandParam);
                // A missing or non-numeric winChannelId reads as 0, which hits the default case
                // and gives type 2 named "other".
                int adnId = jsonObject.optInt("winChannelId", 0);
                Pair<Integer, String> pair = getAdnInfo(adnId);
                if (pair != null) {
                    adExposureFailedReason.adnType = pair.first;
                    adExposureFailedReason.adnName = pair.second;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adExposureFailedReason;
    }

    public static int getIntBidEcpm(String winnerEcpm) {
        if (TextUtils.isEmpty(winnerEcpm)) {
            return 0;
        }
        try {
            // Parsing as a float first accepts decimal prices. The int cast truncates toward zero,
            // so "35.7" gives 35 and "-1.5" gives -1. Text that cannot be parsed returns 0.
            int bidEcpm = (int) Float.parseFloat(winnerEcpm);
            LogUtil.d("getIntBidEcpm:" + bidEcpm);
            return bidEcpm;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return 0;
        }

    }

    public static Pair<Integer, String> getAdnInfo(int adnId) {
        try {
            int adnType;
            String adnName;
            // Ids 10016 and 10026 get type 1 with an empty name. Every other id, listed or not,
            // gets type 2; the listed groups differ only in name.
            switch (adnId) {
                case 10001://百度
                case 10044:
                    adnType = 2;
                    adnName = "baidu";
                    break;
                case 10033://广点通
                case 10034:
                case 10002:
                case 10012:
                    adnType = 2;
                    adnName = "guangdiantong";
                    break;
                case 10019://穿山甲
                case 10032:
                case 10009:
                case 10049:
                    adnType = 2;
                    adnName = "chuanshanjia";
                    break;
                case 10016:
                case 10026:
                    adnType = 1;
                    adnName = "";
                    break;
                default:
                    adnType = 2;
                    adnName = "other";
            }
            return new Pair<>(adnType, adnName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static int getCloudErrorCode(int errorCode) {
        // Outside debug logging the library code is returned unchanged. Only in debug are the
        // listed codes mapped into the 2345xxx range, e.g. 330003 becomes 2345002; unlisted codes
        // pass through either way.
        if (!LogUtil.isDebug()) {
            return errorCode;
        }
        switch (errorCode) {
            case 310003:
            case 330003:
                return 2345002;
            case 320003:
                return 2345003;
            case 100002:
            case 40001:
            case 100004:
                return 2345201;
            case ERROR_NO_AD_40003:
                return 2345203;
            case 310001:
            case 310002:
            case 320002:
                return 2345100;
            case 330001:
            case 330002:
                return 2345101;
            case 310004:
                return 2345102;
            case 330004:
                return 2345104;
            case 40004:
                return 2345302;
        }
        return errorCode;
    }

    public static KsScene getAdScene(ICloudLoadParam loadParam) {
        // Slot 0 is the fallback when the param is null or its slot id is empty. If the slot id is
        // not a number, the exception skips the count and extras too.
        KsScene.Builder builder = new KsScene.Builder(0L);
        if (loadParam != null) {
            int reqCount = loadParam.getRequestCount();
            // A request count of zero or less becomes 1.
            reqCount = reqCount <= 0 ? 1 : reqCount;
            try {
                String slotId = loadParam.getSlotId();
                if (!TextUtils.isEmpty(slotId)) {
                    builder = new KsScene.Builder(Long.parseLong(slotId));
                    builder.adNum(reqCount);
                    String expandParameter = loadParam.getExpandParam();
                    if (!TextUtils.isEmpty(expandParameter)) {
                        // action, width, height and back_url are each applied only when their key
                        // exists. A JSON parse error here keeps the slot and count already set but
                        // drops all extras.
                        JSONObject jsonObject = new JSONObject(expandParameter);
                        if (jsonObject.has("action")) {
                            builder.action(jsonObject.optInt("action"));
                        }

                       if (jsonObject.has("width")) {
                           builder.width(jsonObject.optInt("width"));
                       }

                       if (jsonObject.has("height")) {
                           builder.height(jsonObject.optInt("height"));
                       }

                        if (jsonObject.has("back_url")) {
                            String backUrl = jsonObject.optString("back_url");
                            LogUtil.d("backUrl:" + backUrl);
                            builder.setBackUrl(backUrl);
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        return builder.build();
    }

    @Override
    public void loadDraw(ICloudLoadParam loadParam, CloudDraw2LoadListener callback) {
        // This overload reuses the native path, so the listener receives native ads.
        // loadDrawExpress instead calls the draw-ad overload at the end of the class.
        loadNative(loadParam, new CloudNativeLoadListener() {
            @Override
            public void onLoaded(List<ICloudNative> ads) {
                if (callback != null) {
                    callback.onLoaded(ads);
                }
            }

            @Override
            public void onError(CloudError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void loadDrawExpress(ICloudLoadParam loadParam, CloudDrawLoadListener callback) {
        loadDraw(loadParam, callback);
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam loadParam, CloudFullScreenVideoLoadListener callback) {
        if (mKsLoadManager != null) {
            mKsLoadManager.loadFullScreenVideoAd(getAdScene(loadParam), new com.kwad.sdk.api.KsLoadManager.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String msg) {
                    logDebug(code, msg);
                    KsLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg, callback);
                }


                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    // Only the first ad of a non-empty list is wrapped, with the orientation taken
                    // from the param when there is one.
                    if (list != null && list.size() > 0) {
                        if (callback != null) {
                            KsFullScreenVideoImpl wrap = new KsFullScreenVideoImpl(list.get(0));
                            if (loadParam != null) {
                                wrap.setOrientation(loadParam.getOrientation());
                            }
                            callback.onLoaded(wrap);
                        }
                    } else {
                        KsLoadManager.this.onError(-10000, "loadFullScreenVideoAd list is null or empty", callback);
                    }
                }

                // Left empty; results reach the listener only through onFullScreenVideoAdLoad.
                @Override
                public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {

                }
            });
        } else {
            onError(-10000, "loadFullScreenVideoAd mVfNative == null", callback);
        }
    }

    @Override
    public void loadInterstitial(ICloudLoadParam loadParam, CloudInterstitialLoadListener callback) {
        // Like the first loadDraw, interstitials with this listener are served from the native
        // path.
        loadNative(loadParam, new CloudNativeLoadListener() {
            @Override
            public void onLoaded(List<ICloudNative> ads) {
                if (callback != null) {
                    callback.onLoaded(ads);
                }
            }

            @Override
            public void onError(CloudError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam loadParam, CloudInterstitialExpressLoadListener callback) {
        if (mKsLoadManager != null) {
            mKsLoadManager.loadInterstitialAd(getAdScene(loadParam), new com.kwad.sdk.api.KsLoadManager.InterstitialAdListener() {

                @Override
                public void onError(int code, String msg) {
                    KsLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg, callback);
                }

                @Override
                public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                    // Only the first interstitial is wrapped; the rest of the list is dropped.
                    if (list != null && list.size() > 0) {
                        if (callback != null) {
                            KsInterstitialImpl ksInterstitialWrapper = new KsInterstitialImpl(list.get(0));
                            callback.onLoaded(ksInterstitialWrapper);
                        }
                    } else {
                        KsLoadManager.this.onError(-10000, "loadInterstitialExpress list is null or empty", callback);
                    }
                }

                @Override
                public void onRequestResult(int adNumber) {

                }
            });
        } else {
            onError(-10000, "loadInterstitialAd mVfNative == null", callback);
        }
    }

    @Override
    public void loadNative(ICloudLoadParam loadParam, CloudNativeLoadListener callback) {
        if (mKsLoadManager != null) {
            mKsLoadManager.loadNativeAd(getAdScene(loadParam), new com.kwad.sdk.api.KsLoadManager.NativeAdListener() {

                @Override
                public void onError(int errorCode, String errorMsg) {
                    logDebug(errorCode, errorMsg);
                    KsLoadManager.this.onError(getCloudErrorCode(errorCode), "thirdOriginCode:" + errorCode + " " + errorMsg, callback);
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> list) {
                    // A null or empty list is not treated as an error here: the listener gets
                    // onLoaded with the null from convertToCloudNativeAd.
                    if (callback != null) {
                        callback.onLoaded(convertToCloudNativeAd(loadParam, list));
                    }
                }
            });
        } else {
            onError(-10000, "loadNativeAd mVfNative == null", callback);
        }
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam loadParam, CloudNativeExpressLoadListener callback) {
        // Native express is never requested from the library; every call fails with 2345000.
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", callback);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam loadParam, CloudRewardVideoListener callback) {
        if (mKsLoadManager != null) {
            mKsLoadManager.loadRewardVideoAd(getAdScene(loadParam), new com.kwad.sdk.api.KsLoadManager.RewardVideoAdListener() {

                @Override
                public void onError(int code, String msg) {
                    logDebug(code, msg);
                    // The no-ad code skips both getCloudErrorCode and the base onError and goes
                    // straight to the listener with 0 as its third value; all other codes take the
                    // usual path.
                    if (code == ERROR_NO_AD_40003) {
                        if (callback != null) {
                            callback.onError(CloudError.obtain(code, "thirdOriginCode:" + code + " " + msg, 0));
                        }
                    }else {
                        KsLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + msg, callback);
                    }
                }

                @Override
                public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    // The first ad is wrapped with the mute flag from isVideoMute, which defaults
                    // to unmuted. onLoaded and onVideoCached then follow back to back. An empty
                    // list reports -10000 to the listener directly.
                    if (list != null && list.size() > 0) {
                        if (callback != null) {
                            KsRewardVideoAdWrapper ksRewardVideoAdWrapper = new KsRewardVideoAdWrapper(list.get(0));
                            ksRewardVideoAdWrapper.setMute(isVideoMute(loadParam));
                            callback.onLoaded(ksRewardVideoAdWrapper);
                        }
                        if (callback != null) {
                            callback.onVideoCached();
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(CloudError.obtain(-10000, "loadRewardVideoAd list is null or empty", 0));
                        }
                    }
                }
            });
        } else {
            onError(-10000, "loadRewardVideoAd mVfNative == null", callback);
        }
    }

    @Override
    public void loadSplash(ICloudLoadParam loadParam, CloudSplashLoadListener callback) {
        // A new splash loader is made for every call, and the same param is used both to build it
        // and to load.
        new KsSplashLoader(loadParam).load(loadParam, callback);

    }

    @Override
    public void loadDraw(ICloudLoadParam loadParam, CloudDrawLoadListener callback) {
        if (mKsLoadManager != null) {
            mKsLoadManager.loadDrawAd(getAdScene(loadParam), new com.kwad.sdk.api.KsLoadManager.DrawAdListener() {

                @Override
                public void onError(int errorCode, String errorMsg) {
                    logDebug(errorCode, errorMsg);
                    KsLoadManager.this.onError(getCloudErrorCode(errorCode), "thirdOriginCode:" + errorCode + " " + errorMsg, callback);
                }

                @Override
                public void onDrawAdLoad(List<KsDrawAd> list) {
                    // As with native ads, a null or empty list reaches the listener as
                    // onLoaded(null).
                    if (callback != null) {
                        callback.onLoaded(convertToCloudDrawAd(list));
                    }
                }
            });
        } else {
            onError(-10000, "loadDrawAd mVfNative == null", callback);
        }
    }
}
