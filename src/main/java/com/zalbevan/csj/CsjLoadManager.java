/*
 * Adapts an ad SDK's loader to the BaseLoadManager contract of the mediation layer. Each load
 * method turns an ICloudLoadParam into a VfSlot through generateParams, asks the held TTVfNative
 * to load, and wraps the SDK objects it returns in the Csj* adapter types before passing them to
 * the caller's listener. SDK failures go through getCloudErrorCode, which remaps known codes only
 * in debug builds, and then reach the base class onError with the original code kept in the
 * message. Both SDK handles are set once in the constructor and shared by every request: a null
 * TTVfNative turns each load except splash into an immediate -10000 error, and a null TTVfManager
 * makes bidding tokens come from the base class. The optional extras JSON string is read in three
 * places: slot building, the bidding token and the full-screen video channel.
 */
package com.zalbevan.csj;

import android.text.TextUtils;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.csj.core.CsjDraw;
import com.zalbevan.csj.core.CsjFullScreenVideo;
import com.zalbevan.csj.core.CsjInterstitialExpress;
import com.zalbevan.csj.core.CsjNative;
import com.zalbevan.csj.core.CsjNativeExpress;
import com.zalbevan.csj.core.CsjRewardVideo;
import com.zalbevan.csj.core.CsjSplash;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudNativeExpress;
import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.VfSlot;
import com.bykv.vk.openvk.stub.activity.Stub_Activity;
import com.bykv.vk.openvk.stub.activity.Stub_SingleTask_Activity;
import com.bykv.vk.openvk.stub.activity.Stub_SingleTask_Activity_T;
import com.bykv.vk.openvk.stub.activity.Stub_Standard_Activity;
import com.bykv.vk.openvk.stub.activity.Stub_Standard_Activity_T;
import com.bykv.vk.openvk.stub.activity.Stub_Standard_Landscape_Activity;
import com.bykv.vk.openvk.stub.activity.Stub_Standard_Portrait_Activity;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity;
import com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CsjLoadManager extends BaseLoadManager {
    /**
     * Used by every load method except splash, which only receives it; when null, each of those
     * loads reports code -10000 through onError instead of calling the SDK.
     */
    public TTVfNative mVfNative;
    /**
     * Only getBiddingToken uses it; when null, the token comes from the base class.
     */
    public TTVfManager mVfManager;

    public CsjLoadManager(TTVfManager vfManager, TTVfNative vfNative) {
        mVfManager = vfManager;
        mVfNative = vfNative;
        // The log shows whether either handle arrived null, which later decides the -10000 and
        // base-class fallbacks.
        LogUtil.d("CsjLoadManager", "mVfManager:" + mVfManager + " mVfNative:" + mVfNative);
    }

    // 2~5 的交互类型原样返回，其余返回 -1
    public static int convertInteractionType(int interactionType) {
        switch (interactionType) {
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
        }
        return -1;
    }

    /**
     * 转换广告类型
     *
     * @param csjAdList 穿山甲广告类型
     * @return 中间层广告类型
     */
    private List<ICloudNative> convertToCloudDrawAd(List<TTDrawVfObject> csjAdList) {
        // Null and empty input both give null rather than an empty list, so the listener must
        // accept a null result; for example, an empty SDK list reaches callback.onLoaded as null.
        if (csjAdList == null || csjAdList.size() <= 0) {
            return null;
        } else {
            List<ICloudNative> ad = new ArrayList<>();
            for (int i = 0; i < csjAdList.size(); i++) {
                TTDrawVfObject ttFeedAd = csjAdList.get(i);
                // The flag is set on every SDK object before wrapping, so each CsjNative handed
                // out already carries it; the other converters make no such call.
                ttFeedAd.setCanInterruptVideoPlay(true);
                CsjNative cloudAd = new CsjNative(ttFeedAd);
                ad.add(cloudAd);
            }
            return ad;
        }
    }

    /**
     * Follows the same null-for-empty rule as the other converters; each express object becomes a
     * CsjDraw, keeping SDK order.
     */
    private List<ICloudDraw> convertToCloudExpressDrawAd(List<TTNtExpressObject> csjAdList) {
        if (csjAdList == null || csjAdList.size() <= 0) {
            return null;
        } else {
            List<ICloudDraw> ad = new ArrayList<>();
            for (int i = 0; i < csjAdList.size(); i++) {
                ad.add(new CsjDraw(csjAdList.get(i)));
            }
            return ad;
        }
    }

    /**
     * Used by both loadBanner and loadInterstitial; wraps each SDK object in CsjNative in the same
     * order and returns null for a null or empty list.
     */
    private List<ICloudNative> convertToCloudInterstitialAd(List<TTNtObject> ttndAdList) {
        if (ttndAdList == null || ttndAdList.size() <= 0) {
            return null;
        } else {
            List<ICloudNative> ad = new ArrayList<>();
            for (int i = 0; i < ttndAdList.size(); i++) {
                TTNtObject ttNativeDialogAd = ttndAdList.get(i);
                CsjNative cloudAd = new CsjNative(ttNativeDialogAd);
                ad.add(cloudAd);
            }
            return ad;
        }
    }

    /**
     * Used by loadNative; builds one CsjNative per SDK object in the same order, or returns null
     * when nothing came back.
     */
    private List<ICloudNative> convertToCloudNativeAd(List<TTVfObject> csjAdList) {
        if (csjAdList == null || csjAdList.size() <= 0) {
            return null;
        } else {
            List<ICloudNative> ad = new ArrayList<>();
            for (int i = 0; i < csjAdList.size(); i++) {
                CsjNative cloudAd = new CsjNative(csjAdList.get(i));
                ad.add(cloudAd);
            }
            return ad;
        }
    }

    /**
     * Used by loadNativeExpress; builds one CsjNativeExpress per express object, or returns null
     * for a null or empty list.
     */
    private List<ICloudNativeExpress> convertToCloudNativeExpressAd(List<TTNtExpressObject> csjAdList) {
        if (csjAdList == null || csjAdList.size() <= 0) {
            return null;
        } else {
            List<ICloudNativeExpress> ad = new ArrayList<>();
            for (int i = 0; i < csjAdList.size(); i++) {
                CsjNativeExpress cloudAd = new CsjNativeExpress(csjAdList.get(i));
                ad.add(cloudAd);
            }
            return ad;
        }
    }

    /**
     * Builds the request slot used by every load and by getBiddingToken. A null param still yields
     * a built slot that carries only the builder's defaults, with no code id set.
     */
    public static VfSlot generateParams(ICloudLoadParam param) {
        VfSlot.Builder builder = new VfSlot.Builder();
        if (param != null) {
            int count = param.getRequestCount();
            // A non-positive count is raised to 1, so the SDK is never asked for zero ads; for
            // example, 0 or -3 gives 1, while 3 stays 3.
            if (count <= 0) count = 1;
            builder.setCodeId(param.getSlotId())
                    .setSupportDeepLink(param.isSupportDeepLink())
                    .setAdCount(count);
            // Extras are optional; a null or empty string skips JSON parsing and leaves only the
            // code id, deep link flag and count on the slot.
            String expandParam = param.getExpandParam();
            if (!TextUtils.isEmpty(expandParam)) {
                try {
                    JSONObject jsonObject = new JSONObject(expandParam);
                    // Width and height are applied only as a pair. A key with a non-numeric value
                    // still counts as present, and optInt turns it into 0; for example,
                    // {"accepted_img_width":"x","accepted_img_height":200} sets 0 by 200.
                    if (jsonObject.has("accepted_img_width") && jsonObject.has("accepted_img_height")) {
                        builder.setImageAcceptedSize(jsonObject.optInt("accepted_img_width"), jsonObject.optInt("accepted_img_height"));
                    }
                    if (jsonObject.has("accepted_express_width") && jsonObject.has("accepted_express_height")) {
                        builder.setExpressViewAcceptedSize(jsonObject.optInt("accepted_express_width"), jsonObject.optInt("accepted_express_height"));
                    }
                    // Each remaining key is applied only when present, so an absent key leaves the
                    // builder default instead of writing 0 or an empty string.
                    if (jsonObject.has("user_id")) {
                        builder.setUserID(jsonObject.optString("user_id"));
                    }
                    if (jsonObject.has("orientation")) {
                        builder.setOrientation(jsonObject.optInt("orientation"));
                    }
                    if (jsonObject.has("native_ad_type")) {
                        builder.setNativeAdType(jsonObject.optInt("native_ad_type"));
                    }
                    if (jsonObject.has("token")) {
                        // A token key hands that string to withBid on the builder.
                        builder.withBid(jsonObject.optString("token"));
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return builder.build();
    }

    /**
     * In debug builds, listed SDK codes are remapped; for example, 102 and 103 both give 2345303
     * and -8 gives 2345204.
     */
    public static int getCloudErrorCode(int error) {
        // 非调试模式直接返回穿山甲原始错误码
        if (!LogUtil.isDebug()) return error;
        int adapterCode;
        switch (error) {
            case 102:
            case 103:
                adapterCode = 2345303;
                break;

            case -8:
                adapterCode = 2345204;
                break;

            case -2:
            case 50001:
            case 40026:
                adapterCode = 2345201;
                break;

            case 612:
                adapterCode = 2345301;
                break;

            case 20001:
                adapterCode = 2345203;
                break;

            case 40013:
            case 40029:
            case 40019:
            case 40022:
                adapterCode = 2345105;
                break;

            case 40016:
                adapterCode = 2345104;
                break;

            case 40042:
            case 40024:
                adapterCode = 2345206;
                break;

            case 40004:
            case 40006:
                adapterCode = 2345101;
                break;

            case 40005:
            case 40008:
                adapterCode = 2345106;
                break;

            case 40007:
                adapterCode = 2345107;
                break;

            case 40009:
                adapterCode = 2345100;
                break;

            case 40018:
                adapterCode = 2345102;
                break;

            case 40020:
                adapterCode = 2345205;
                break;

            case 40021:
                adapterCode = 2345103;
                break;

            case 40025:
                adapterCode = 2345304;
                break;

            // Unlisted codes such as 999 keep their SDK value, so debug callers can receive a mix
            // of raw and remapped codes.
            default:
                adapterCode = error;
                break;
        }
        return adapterCode;
    }

    /**
     * Parses a bid price string into a Double or returns null. Empty, null and the literal text
     * "null" skip parsing. For example, "12.5" gives 12.5, while "abc" throws
     * NumberFormatException inside the try and ends as null. The boxed return lets callers tell a
     * missing price from 0.0.
     */
    public static Double getDoubleBidEcpm(String bidEcpm) {
        if (!TextUtils.isEmpty(bidEcpm) && !TextUtils.equals("null", bidEcpm)) {
            try {
                double convertBidEcpm = Double.parseDouble(bidEcpm);
                LogUtil.d("csj getDoubleBidEcpm:" + convertBidEcpm);
                return convertBidEcpm;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取bidding的token
     */
    @Override
    public String getBiddingToken(ICloudLoadParam param) {
        // Without the manager or the param there is nothing to ask the SDK, so the base class
        // supplies the token.
        if (mVfManager == null || param == null) return super.getBiddingToken(param);
        try {
            String expandParam = param.getExpandParam();
            if (!TextUtils.isEmpty(expandParam)) {
                JSONObject jsonObject = new JSONObject(expandParam);
                // Missing keys default quietly: is_express becomes false and native_ad_type
                // becomes 0, so the extras "{}" still produce an SDK token request.
                boolean isExpress = jsonObject.optBoolean("is_express");
                int mAdType = jsonObject.optInt("native_ad_type");
                // generateParams parses the same extras string again, so keys such as
                // accepted_img_width also shape the slot used for the token.
                return mVfManager.getBiddingToken(generateParams(param), isExpress, mAdType);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached when the extras are empty or when anything above throws, including on malformed
        // JSON.
        return super.getBiddingToken(param);
    }

    @Override
    public List<String> getSdkLandingActivityNameList() {
        ArrayList<String> list = new ArrayList<>();
        list.add(Stub_Standard_Activity.class.getName());
        list.add(Stub_Standard_Portrait_Activity.class.getName());
        list.add(Stub_Standard_Activity_T.class.getName());
        list.add(Stub_Standard_Landscape_Activity.class.getName());
        list.add(Stub_Activity.class.getName());
        list.add(Stub_SingleTask_Activity_T.class.getName());
        list.add(Stub_SingleTask_Activity.class.getName());
        list.add(AppPrivacyPolicyActivity.class.getName());
        list.add(AppDetailInfoActivity.class.getName());
        list.add(TTDelegateActivity.class.getName());
        list.add(JumpKllkActivity.class.getName());
        return list;
    }

    /**
     * 请求Banner广告
     */
    @Override
    public void loadBanner(ICloudLoadParam param, ICloudLoadManager.CloudBannerLoadListener callback) {
        // Banner loading uses the same loadNativeVn request and converter as loadInterstitial, so
        // banners arrive as CsjNative objects.
        if (mVfNative != null) {
            mVfNative.loadNativeVn(generateParams(param), new TTVfNative.NtVfListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    // The qualified call is required because, inside the listener, the unqualified
                    // onError name resolves to the listener's own two-argument method. The
                    // original SDK code is kept in the message because getCloudErrorCode may
                    // replace it.
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onDrawVfLoad(List<TTNtObject> ads) {
                    // A null callback drops the result; a null or empty list reaches the callback
                    // as null.
                    if (callback != null) callback.onLoaded(convertToCloudInterstitialAd(ads));
                }
            });
        } else {
            // This error is reported synchronously before any SDK call, while SDK errors arrive
            // later through the listener.
            onError(-10000, "loadBannerAd mVfNative == null", callback);
        }
    }

    /**
     * 请求单个信息流广告，模板相同(Draw)
     */
    @Override
    public void loadDraw(ICloudLoadParam param, ICloudLoadManager.CloudDrawLoadListener callback) {
        // This overload takes a CloudDrawLoadListener, loads template draw ads through
        // loadExpressDrawVf and delivers CsjDraw objects.
        if (mVfNative != null) {
            mVfNative.loadExpressDrawVf(generateParams(param), new TTVfNative.NtExpressVfListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                    if (callback != null) callback.onLoaded(convertToCloudExpressDrawAd(ads));
                }
            });
        } else {
            onError(-10000, "loadDrawAd mVfNative == null", callback);
        }
    }

    /**
     * 请求单个信息流广告，模板相同(Draw)
     */
    @Override
    public void loadDraw(ICloudLoadParam param, ICloudLoadManager.CloudDraw2LoadListener callback) {
        // This overload takes a CloudDraw2LoadListener, loads non-template draw ads through
        // loadDrawVfList and delivers CsjNative objects that have already had
        // setCanInterruptVideoPlay(true) applied.
        if (mVfNative != null) {
            mVfNative.loadDrawVfList(generateParams(param), new TTVfNative.DrawVfListListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onDrawFeedAdLoad(List<TTDrawVfObject> ads) {
                    if (callback != null) callback.onLoaded(convertToCloudDrawAd(ads));
                }
            });
        } else {
            onError(-10000, "loadDrawAd mVfNative == null", callback);
        }
    }

    @Override
    public void loadDrawExpress(ICloudLoadParam param, ICloudLoadManager.CloudDrawLoadListener callback) {
        // The static type of the listener selects the CloudDrawLoadListener overload of loadDraw,
        // so this path loads template draw ads.
        loadDraw(param, callback);
    }

    /**
     * 请求全屏视频广告
     */
    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, ICloudLoadManager.CloudFullScreenVideoLoadListener callback) {
        if (mVfNative != null) {
            mVfNative.loadFullVideoVs(generateParams(param), new TTVfNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onFullVideoVsLoad(TTFullVideoObject ad) {
                    // The channel is read from the extras only after the ad has loaded, using the
                    // param captured at request time.
                    if (callback != null) {
                        int mChannel = 0;
                        // Any failure here, including a null param whose getExpandParam call
                        // throws, is caught and leaves the channel at 0, so the ad is still
                        // delivered.
                        try {
                            String expandParam = param.getExpandParam();
                            if (!TextUtils.isEmpty(expandParam)) {
                                JSONObject jsonObject = new JSONObject(expandParam);
                                if (jsonObject.has("KEY_SDK_CHANNEL")) {
                                    // For example, {"KEY_SDK_CHANNEL":3} gives channel 3, while a
                                    // missing key or a non-numeric value gives 0.
                                    mChannel = jsonObject.optInt("KEY_SDK_CHANNEL");
                                }
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        callback.onLoaded(new CsjFullScreenVideo(ad).setChannelType(mChannel));
                    }
                }

                @Override
                public void onFullVideoCached() {

                }

                @Override
                public void onFullVideoCached(TTFullVideoObject ad) {
                    if (callback != null) callback.onVideoCached();
                }
            });
        } else {
            onError(-10000, "loadFullScreenVideoAd mVfNative == null", callback);
        }
    }

    /**
     * 请求插屏广告
     * 原生广告的插屏类型
     */
    @Override
    public void loadInterstitial(ICloudLoadParam param, ICloudLoadManager.CloudInterstitialLoadListener callback) {
        if (mVfNative != null) {
            mVfNative.loadNativeVn(generateParams(param), new TTVfNative.NtVfListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onDrawVfLoad(List<TTNtObject> ads) {
                    if (callback != null) callback.onLoaded(convertToCloudInterstitialAd(ads));
                }
            });
        } else {
            onError(-10000, "loadInterstitialAd mVfNative == null", callback);
        }
    }

    /**
     * 请求插屏广告
     * 模板类型
     */
    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, ICloudLoadManager.CloudInterstitialExpressLoadListener callback) {
        if (mVfNative != null) {
            mVfNative.loadItExpressVi(generateParams(param), new TTVfNative.NtExpressVfListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                    // Only the first express object becomes the interstitial and any others are
                    // ignored; a null or empty list becomes a -10000 error instead of a null
                    // result.
                    if (ads != null && ads.size() > 0) {
                        if (callback != null) callback.onLoaded(new CsjInterstitialExpress(ads.get(0)));
                    } else {
                        CsjLoadManager.this.onError(-10000, "loadInterstitialExpress list == null", callback);
                    }
                }
            });
        } else {
            onError(-10000, "loadInterstitialAd mVfNative == null", callback);
        }
    }

    @Override
    public void loadNative(ICloudLoadParam param, ICloudLoadManager.CloudNativeLoadListener callback) {
        // Uses loadVfList and the native converter, so each ad arrives wrapped in CsjNative.
        if (mVfNative != null) {
            mVfNative.loadVfList(generateParams(param), new TTVfNative.VfListListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onVfListLoad(List<TTVfObject> ads) {
                    if (callback != null) callback.onLoaded(convertToCloudNativeAd(ads));
                }
            });
        } else {
            onError(-10000, "loadNativeAd mVfNative == null", callback);
        }
    }

    @Override
    public void loadNativeExpress(ICloudLoadParam param, ICloudLoadManager.CloudNativeExpressLoadListener callback) {
        if (mVfNative != null) {
            // Template native ads come back as express objects and are wrapped in
            // CsjNativeExpress.
            mVfNative.loadNtExpressVn(generateParams(param), new TTVfNative.NtExpressVfListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                    if (callback != null) callback.onLoaded(convertToCloudNativeExpressAd(ads));
                }
            });
        } else {
            onError(-10000, "loadNativeExpressAd mVfNative == null", callback);
        }
    }

    /**
     * 请求激励视频广告
     */
    @Override
    public void loadRewardVideo(ICloudLoadParam param, ICloudLoadManager.CloudRewardVideoListener callback) {
        if (mVfNative != null) {
            mVfNative.loadRdVideoVr(generateParams(param), new TTVfNative.RdVideoVfListener() {
                @Override
                public void onError(int code, String message) {
                    logDebug(code, message);
                    CsjLoadManager.this.onError(getCloudErrorCode(code), "thirdOriginCode:" + code + " " + message, callback);
                }

                @Override
                public void onRdVideoVrLoad(TTRdVideoObject ad) {
                    // Rewarded ads arrive one at a time, so a single CsjRewardVideo is delivered,
                    // unlike the list-based loads.
                    if (callback != null) callback.onLoaded(new CsjRewardVideo(ad));
                }

                @Override
                public void onRdVideoCached() {
                }

                @Override
                public void onRdVideoCached(TTRdVideoObject ad) {
                    if (callback != null) callback.onVideoCached();
                }
            });
        } else {
            onError(-10000, "loadRewardVideoAd mVfNative == null", callback);
        }
    }

    /**
     * 请求开屏广告
     */
    @Override
    public void loadSplash(ICloudLoadParam param, ICloudLoadManager.CloudSplashLoadListener listener) {
        // Splash loading is handed entirely to CsjSplash along with the param and the native
        // handle, so no null check on mVfNative and no slot building happen in this class.
        new CsjSplash(param, mVfNative).load(param, listener);
    }
}
