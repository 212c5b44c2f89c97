/*
 * Adapts the GDT SDK to the cloud load-manager interface. Each load method checks the param,
 * builds a GDT request and turns its callbacks into calls on the matching cloud listener, with GDT
 * error codes passed through getCloudErrorCode. Unified native ads serve native, interstitial and
 * CloudDraw2 draw loads. Express draw loads go through NativeExpressAD wrapped in a GdtDraw.
 * Interstitial express, reward video and splash loads are handed to their own request classes,
 * while full-screen video and native express fail at once. The expand-param JSON can supply a
 * token, an express width and a video mute flag.
 */
package com.zalbevan.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.gdt.core.GdtDraw;
import com.zalbevan.gdt.core.GdtInterstitialExpress;
import com.zalbevan.gdt.core.GdtNativeAd;
import com.zalbevan.gdt.core.GdtSplash;
import com.zalbevan.gdt.request.GdtRewardVideoRequest;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.DialogClickListener;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtLoadManager extends BaseLoadManager {

    @Override
    public String getBuyerId() {
        // Asks the GDT ad manager for the buyer id, passing null as its argument.
        return GDTAdSdk.getGDTAdManger().getBuyerId(null);
    }

    @Override
    public String getBiddingToken(ICloudLoadParam cloudLoadParam) {
        // Stays "" when no param is given, so getSDKInfo gets an empty slot id rather than null.
        String slotId = "";
        if (null != cloudLoadParam) {
            slotId = cloudLoadParam.getSlotId();
        }
        String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(null);
        String sdkInfo = GDTAdSdk.getGDTAdManger().getSDKInfo(slotId);
        try {
            // Builds the bidding token as a two-key JSON string of the form
            // {"buyerId":…,"sdkInfo":…}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("buyerId", buyerId);
            jsonObject.put("sdkInfo", sdkInfo);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON cannot be built, the base class's token is returned instead.
            return super.getBiddingToken(cloudLoadParam);
        }
    }

    @Override
    public int showOpenOrInstallAppDialog(DialogClickListener dialogClickListener) {
        // Wraps the caller's listener so a null listener is tolerated; the SDK's int result is
        // returned unchanged.
        return GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(buttonId -> {
            if (null != dialogClickListener) {
                dialogClickListener.onButtonClick(buttonId);
            }
        });
    }

    @Override
    public void loadNative(ICloudLoadParam param, final CloudNativeLoadListener cloudListener) {
        // Stays null only on the success path, which returns before the shared onError call at the
        // end.
        String errorMsg = null;
        if (param == null) {
            errorMsg = "loadNativeAd param == null";
        } else {
            Context context = param.getContext();
            String slotId = param.getSlotId();
            if (context == null || TextUtils.isEmpty(slotId)) {
                errorMsg = "loadNativeAd context == null || TextUtils.isEmpty(slotId)";
            } else {
                int count = param.getRequestCount();
                // A count of zero or less still asks for one ad; for example 0 loads 1 and 3 loads
                // 3.
                if (count <= 0) {
                    count = 1;
                }
                NativeADUnifiedListener mAdListener = new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> ads) {
                        if (cloudListener != null) {
                            // convertToCloudNativeAd returns null for a null or empty list, so
                            // onLoaded can receive null.
                            cloudListener.onLoaded(convertToCloudNativeAd(param, ads));
                        }
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        if (cloudListener != null) {
                            // Without an SDK error object the code is -10000. Otherwise the code
                            // is mapped, and the message keeps the original code, e.g. 5006 gives
                            // 2345102 in debug with "thirdOriginCode:5006 …".
                            CloudError cloudError = CloudError.obtain(-10000);
                            if (error != null) {
                                int code = error.getErrorCode();
                                logDebug(code, error.getErrorMsg());
                                cloudError = CloudError.obtain(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + error.getErrorMsg());
                            }
                            cloudListener.onError(cloudError);
                        }
                    }

                };

                // getToken yields "" when the key is absent and null when parsing fails; both
                // select the constructor without a token.
                String token = GdtSdkManager.getToken(param);
                NativeUnifiedAD mNativeAd;
                if (TextUtils.isEmpty(token)) {
                    mNativeAd = new NativeUnifiedAD(context, slotId, mAdListener);
                } else {
                    mNativeAd = new NativeUnifiedAD(context, slotId, mAdListener, token);
                }
                mNativeAd.loadData(count);
                // Returning here keeps a started request from also reporting the validation error
                // below.
                return;
            }
        }
        // Reached only when a check failed, with errorMsg naming which one.
        onError(-10000, errorMsg, cloudListener);
    }

    @Override
    public void loadInterstitial(ICloudLoadParam param, final CloudInterstitialLoadListener cloudListener) {
        // Interstitials are loaded as unified native ads, and both outcomes are relayed to the
        // interstitial listener.
        loadNative(param, new ICloudLoadManager.CloudNativeLoadListener() {
            @Override
            public void onLoaded(List<ICloudNative> nativeADDataList) {
                if (cloudListener != null) {
                    cloudListener.onLoaded(nativeADDataList);
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                if (cloudListener != null) {
                    cloudListener.onError(cloudError);
                }
            }
        });

    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener cloudInterstitialVideoListener) {
        GdtInterstitialExpress mInterstitialExpress = new GdtInterstitialExpress();
        mInterstitialExpress.loadInterstitial(param, cloudInterstitialVideoListener);
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener loadListener) {
        // Rejected before any SDK call, with error 2345000, through the inherited onError.
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", loadListener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener loadListener) {
        GdtRewardVideoRequest rewardVideoRequest = new GdtRewardVideoRequest();
        rewardVideoRequest.load(param, loadListener);
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener cloudNativeExpressEventListener) {
        // Rejected before any SDK call, with the same 2345000 error as full-screen video.
        onError(2345000, "服务端广告源返回有误，当前sdk版本该广告类型三方SDK未接入，不支持请求", cloudNativeExpressEventListener);
    }

    @Override
    public void loadDraw(ICloudLoadParam cloudLoadParam, CloudDraw2LoadListener cloudDrawLoadListener) {
        // The CloudDraw2 listener takes the unified native path, unlike the CloudDrawLoadListener
        // overload, which loads express views.
        loadNative(cloudLoadParam, new CloudNativeLoadListener() {

            @Override
            public void onLoaded(List<ICloudNative> nativeADDataList) {
                if (cloudDrawLoadListener != null) {
                    cloudDrawLoadListener.onLoaded(nativeADDataList);
                }
            }

            @Override
            public void onError(CloudError cloudError) {
                if (cloudDrawLoadListener != null) {
                    cloudDrawLoadListener.onError(cloudError);
                }
            }
        });
    }

    @Override
    public void loadDrawExpress(ICloudLoadParam param, CloudDrawLoadListener cloudDrawLoadListener) {
        // The static type CloudDrawLoadListener selects the NativeExpressAD overload below, not
        // the CloudDraw2 one.
        loadDraw(param, cloudDrawLoadListener);
    }

    @Override
    public void loadDraw(ICloudLoadParam param, final CloudDrawLoadListener cloudListener) {
        String errorMsg;
        if (param == null) {
            errorMsg = "loadDraw param == null";
            onError(-10000, errorMsg, cloudListener);
            return;
        }
        Context context = param.getContext();
        // Express ads need an Activity; an application context fails here with -10000.
        if (!(context instanceof Activity)) {
            errorMsg = "loadDraw context not Activity";
            onError(-10000, errorMsg, cloudListener);
            return;
        }

        Activity activity = (Activity) context;
        String slotId = param.getSlotId();
        if (TextUtils.isEmpty(slotId)) {
            errorMsg = "loadDraw TextUtils.isEmpty(slotId)";
            onError(-10000, errorMsg, cloudListener);
            return;
        }
        String token = GdtSdkManager.getToken(param);
        // One GdtDraw is made per request, before loading, so every callback below can check views
        // against it.
        GdtDraw gdtDraw = new GdtDraw(token);

        NativeExpressAD.NativeExpressADListener mAdListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Only the first view is used, which matches the single ad requested by loadAD(1).
                if (null != list && list.size() > 0) {
                    NativeExpressADView adView = list.get(0);
                    gdtDraw.bindAdView(adView);
                    if (null != cloudListener) {
                        cloudListener.onLoaded(Collections.singletonList(gdtDraw));
                    }
                } else if (cloudListener != null) {
                    cloudListener.onError(CloudError.obtain(-10000, "no ad"));
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // Events from a view other than the one bound in onADLoaded are dropped; this also
                // covers events that arrive before binding.
                if (gdtDraw.isAdView(adView)) {
                    gdtDraw.notifyRenderFail(adView);
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (gdtDraw.isAdView(adView)) {
                    gdtDraw.notifyRenderSuccess(adView);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                if (gdtDraw.isAdView(adView)) {
                    gdtDraw.notifyShow(adView);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (gdtDraw.isAdView(adView)) {
                    gdtDraw.notifyClick(adView);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                if (gdtDraw.isAdView(adView)) {
                    gdtDraw.notifyClose(adView);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                if (gdtDraw.isAdView(adView)) {
                    // Leaving the application is reported to the draw ad as opened.
                    gdtDraw.notifyOpened(adView);
                }
            }


            @Override
            public void onNoAD(AdError error) {
                if (cloudListener != null) {
                    CloudError cloudError = CloudError.obtain(-10000);
                    if (error != null) {
                        int code = error.getErrorCode();
                        logDebug(code, error.getErrorMsg());
                        cloudError = CloudError.obtain(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + error.getErrorMsg());
                    }
                    cloudListener.onError(cloudError);
                }
            }
        };
        // Defaults to -1. It takes accepted_express_width only when that is zero or more, e.g.
        // {"accepted_express_width":360} gives ADSize(360, AUTO_HEIGHT), while -5 or bad JSON
        // keeps -1.
        int expandWidth = -1;
        String params = param.getExpandParam();
        if (!TextUtils.isEmpty(params)) {
            int w;
            try {
                JSONObject jsonObject = new JSONObject(params);
                w = jsonObject.optInt("accepted_express_width", -1);
            } catch (Throwable e) {
                e.printStackTrace();
                w = -1;
            }
            if (w >= 0) {
                expandWidth = w;
            }
        }
        ADSize adSize = new ADSize(expandWidth, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD;
        if (!TextUtils.isEmpty(token)) {
            nativeExpressAD = new NativeExpressAD(activity, adSize, slotId, mAdListener, token);
        } else {
            nativeExpressAD = new NativeExpressAD(activity, adSize, slotId, mAdListener);
        }
        // Autoplay policy is passed as 1, and sound stays on both in the feed and on the detail
        // page.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(false)
                .setDetailPageMuted(false)
                .build());
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener cloudSplashAdListener) {
        // The splash wrapper gets the param both at construction and at load.
        GdtSplash gdtSplash = new GdtSplash(param);
        gdtSplash.load(param, cloudSplashAdListener);
    }

    /**
     * Wraps each SDK ad in a GdtNativeAd. When a param exists, each wrapper also gets the autoplay
     * policy, the mute flag and the token as bidding data. A null or empty list gives null, not an
     * empty list.
     */
    private List<ICloudNative> convertToCloudNativeAd(ICloudLoadParam param, List<NativeUnifiedADData> ads) {
        // Defaults to muted; unlike GdtSdkManager.isVideoMute, which defaults to false.
        boolean isVideoMute = true;
        if (param != null) {
            String expandParam = param.getExpandParam();
            if (!TextUtils.isEmpty(expandParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(expandParam);
                    // A missing key keeps the video muted, and so does a parse failure, since
                    // isVideoMute is left at true.
                    isVideoMute = jsonObject.optBoolean("key_video_mute", true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != ads && ads.size() > 0) {
            List<ICloudNative> nativeAds = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                GdtNativeAd cloudNativeAd = new GdtNativeAd(ads.get(i));
                if (param != null) {
                    cloudNativeAd.setAutoPlayPolicy(param.getAutoPlayPolicy());
                    cloudNativeAd.setVideoMute(isVideoMute);
                    // getToken parses the expand param again for every ad, giving each wrapper the
                    // same token.
                    cloudNativeAd.setBiddingData(GdtSdkManager.getToken(param));
                }
                nativeAds.add(cloudNativeAd);
            }
            return nativeAds;
        }
        return null;
    }

    // Maps GDT error codes to cloud error codes; only in debug mode.
    public static int getCloudErrorCode(int code) {
        // Outside debug the SDK code passes through, e.g. 5006 stays 5006; in debug it becomes
        // 2345102. Codes not listed pass through in both modes.
        if (!LogUtil.isDebug()) {
            return code;
        }
        int result;
        switch (code) {
            case 4007:
            case 4013:
                result = 2345206;
                break;
            case 5006:
                result = 2345102;
                break;
            case 5005:
                result = 2345205;
                break;
            case 5009:
                result = 2345204;
                break;
            case 5002:
                result = 2345302;
                break;
            case 2001:
            case 2003:
            case 4001:
                result = 2345001;
                break;
            case 5010:
                result = 2345105;
                break;
            case 4003:
                result = 2345101;
                break;
            case 5004:
                result = 2345203;
                break;
            case 5011:
                result = 2345304;
                break;
            case 5007:
                result = 2345300;
                break;
            case 3001:
            case 3003:
                result = 2345201;
                break;
            case 3002:
                result = 2345202;
                break;
            case 5008:
                result = 2345301;
                break;
            case 5019:
                result = 2345002;
                break;
            case 5018:
                result = 2345003;
                break;
            default:
                result = code;
                break;
        }
        return result;
    }

    /**
     * Parses as float, then truncates toward zero: "12.9" gives 12 and "-3.7" gives -3.
     * Out-of-range values saturate, so "1e10" gives 2147483647. Null, empty or unparsable input
     * returns 0.
     */
    public static int getIntBidEcpm(String bidEcpm) {
        int result = 0;
        try {
            if (TextUtils.isEmpty(bidEcpm)) {
                return result;
            }
            result = (int) Float.parseFloat(bidEcpm);
            LogUtil.d("getIntBidEcpm:" + result);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return result;
        }
    }
}
