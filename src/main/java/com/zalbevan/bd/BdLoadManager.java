/*
 * Adapts the Baidu ad SDK to the cloud load-manager protocol. Each load method checks the request,
 * then either starts an ordinary SDK request from the context and slot id, or reuses the SDK
 * object that getBiddingToken stored on the param. It takes the second path when the expand-param
 * JSON carries a "token" bid payload. getBiddingToken must therefore run on the same
 * ICloudExpandLoadParam before a bid load. SDK callbacks become cloud listener calls, with
 * responses wrapped in the project's ad classes and SDK error codes passed through
 * getCloudErrorCode. Static helpers read the bid token, parse bid prices and build win notices.
 */
package com.zalbevan.bd;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.zalbevan.bd.core.BaiduNativeExpressAd;
import com.zalbevan.bd.core.BaiduRewardVideoAd;
import com.zalbevan.bd.core.BaiduSplashAd;
import com.zalbevan.bd.core.BdDrawAd;
import com.zalbevan.bd.core.BdInterstitialExpressAd;
import com.zalbevan.bd.core.BdNativeAd;
import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.base.splash.BaseSplash;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudExpandLoadParam;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.core.ICloudNativeExpress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BdLoadManager extends BaseLoadManager {

    /**
     * Value of key_adsense_type that getBiddingToken treats as a splash request, creating and
     * storing a BaiduSplashAd.
     */
    private static final int SPLASH = 18;

    /**
     * Value of key_adsense_type that getBiddingToken treats as a feed request, creating and
     * storing a BaiduNativeManager.
     */
    private static final int FEED = 10;

    /**
     * Message reported with code 2345004 when a bid load finds no matching SDK object on the
     * param. This happens when the token is present but getBiddingToken was not called first on
     * this param, or it stored the other type.
     */
    private static final String BIDDING_ERROR = "竞价请求对象丢失";

    /**
     * Loads self-rendered feed ads. Param, context and slot id are checked up front, and a failure
     * there reports -10000 without contacting the SDK. Results and SDK errors arrive later through
     * feedAdListener.
     */
    @Override
    public void loadNative(ICloudLoadParam param, CloudNativeLoadListener callback) {
        if (param == null) {
            onError(-10000, "loadNativeAd param == null", callback);
            return;
        }
        Context context = param.getContext();
        String slotId = param.getSlotId();
        if (context == null || TextUtils.isEmpty(slotId)) {
            onError(-10000, "loadNativeAd context == null || TextUtils.isEmpty(slotId)", callback);
            return;
        }
        RequestParameters requestParameters = getRequestParameters(param);
        BaiduNativeManager.FeedAdListener feedAdListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int code, String message) {
                // The SDK code is remapped by getCloudErrorCode, while the raw code is kept in the
                // message so it survives the mapping.
                logDebug(code, message);
                onError(
                        getCloudErrorCode(code),
                        "thirdOriginCode:" + code + " onNativeFail " + message,
                        callback);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // The converter returns null when the SDK hands back a null or empty list, and the
                // callback receives that null as is.
                if (callback != null) {
                    callback.onLoaded(convertToCloudNativeAd(param, list));
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                logDebug(code, message);
                onError(getCloudErrorCode(code), "onNoAd " + message, callback);
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        };
        // A non-empty bid payload on an expandable param selects the bidding path. Otherwise,
        // including a plain ICloudLoadParam that carries a token, a fresh manager makes an
        // ordinary request.
        String bdAdm = getBdAdm(param);
        if (!TextUtils.isEmpty(bdAdm) && param instanceof ICloudExpandLoadParam) {
            Object object = ((ICloudExpandLoadParam) param).getExpandObject();
            if (object instanceof BaiduNativeManager) {
                BaiduNativeManager baiduNativeManager = (BaiduNativeManager) object;
                // The manager here is the one getBiddingToken created, so the payload is loaded
                // into the same SDK instance that produced the bidding token.
                baiduNativeManager.loadBidAdForFeed(bdAdm, feedAdListener);
            } else {
                onError(2345004, BIDDING_ERROR, callback);
            }
        } else {
            // Ordinary path: a new manager for this context and slot id, sent the request
            // parameters built from the expand params.
            BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, slotId);
            baiduNativeManager.loadFeedAd(requestParameters, feedAdListener);
        }
    }

    @Override
    public void loadFullScreenVideo(ICloudLoadParam param, CloudFullScreenVideoLoadListener listener) {
        // Every full-screen video request fails at once with code 2345000; no SDK call is made.
        onError(2345000,
                "\u670d\u52a1\u7aef\u5e7f\u544a\u6e90\u8fd4\u56de\u6709\u8bef\uff0c\u5f53\u524dsdk\u7248\u672c\u8be5\u5e7f\u544a\u7c7b\u578b\u4e09\u65b9SDK\u672a\u63a5\u5165\uff0c\u4e0d\u652f\u6301\u8bf7\u6c42",
                listener);
    }

    /**
     * Uses the BaiduSplashAd that getBiddingToken stored when a bid token is present, and a new
     * one otherwise. In both cases the splash object's own load drives the listener.
     */
    @Override
    public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener) {
        BaseSplash baseSplash;
        if (!TextUtils.isEmpty(getBdAdm(param)) && param instanceof ICloudExpandLoadParam) {
            Object object = ((ICloudExpandLoadParam) param).getExpandObject();
            if (object instanceof BaiduSplashAd) {
                baseSplash = (BaiduSplashAd) object;
            } else {
                onError(2345004, BIDDING_ERROR, listener);
                return;
            }
        } else {
            baseSplash = new BaiduSplashAd(param);
        }
        baseSplash.load(param, listener);
    }

    @Override
    public void loadInterstitial(ICloudLoadParam param,
                                 CloudInterstitialLoadListener callback) {
        // Interstitials are served as self-rendered feed ads. Results and errors from loadNative
        // are forwarded unchanged, so the same validation and bidding paths apply.
        loadNative(param, new CloudNativeLoadListener() {
            @Override
            public void onError(CloudError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onLoaded(List<ICloudNative> ads) {
                if (callback != null) {
                    callback.onLoaded(ads);
                }
            }
        });
    }

    /**
     * Same flow as loadNative, but it uses the SDK's express request and bid calls and wraps
     * results as BaiduNativeExpressAd.
     */
    @Override
    public void loadNativeExpress(ICloudLoadParam param, CloudNativeExpressLoadListener callback) {
        if (param == null) {
            onError(-10000, "loadNativeAd param == null", callback);
            return;
        }
        Context context = param.getContext();
        String slotId = param.getSlotId();
        if (context == null || TextUtils.isEmpty(slotId)) {
            onError(-10000, "loadNativeAd context == null || TextUtils.isEmpty(slotId)", callback);
            return;
        }
        RequestParameters requestParameters = getRequestParameters(param);
        BaiduNativeManager.ExpressAdListener expressAdListener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeFail(int code, String message) {
                logDebug(code, message);
                onError(
                        getCloudErrorCode(code),
                        "thirdOriginCode:" + code + " onNativeFail " + message,
                        callback);
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (callback != null) {
                    callback.onLoaded(convertToCloudNativeExpressAd(list));
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                logDebug(code, message);
                onError(getCloudErrorCode(code), "onNoAd " + message, callback);
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        };
        String bdAdm = getBdAdm(param);
        if (!TextUtils.isEmpty(bdAdm) && param instanceof ICloudExpandLoadParam) {
            Object object = ((ICloudExpandLoadParam) param).getExpandObject();
            if (object instanceof BaiduNativeManager) {
                BaiduNativeManager baiduNativeManager = (BaiduNativeManager) object;
                // Express bid loads also expect the BaiduNativeManager stored by getBiddingToken.
                // A stored splash object, or nothing, gives the 2345004 error.
                baiduNativeManager.loadBidAdForExpress(bdAdm, expressAdListener);
            } else {
                onError(2345004, BIDDING_ERROR, callback);
            }
        } else {
            BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, slotId);
            baiduNativeManager.loadExpressAd(requestParameters, expressAdListener);
        }
    }

    @Override
    public void loadInterstitialExpress(ICloudLoadParam param, CloudInterstitialExpressLoadListener listener) {
        // Interstitial express loading is handed wholly to a new BdInterstitialExpressAd, with no
        // param checks in this class.
        new BdInterstitialExpressAd().load(param, listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener listener) {
        // A new BaiduRewardVideoAd is built per request from the param and listener, and starts
        // loading immediately.
        new BaiduRewardVideoAd(param, listener).load();
    }

    /**
     * This overload for CloudDraw2LoadListener loads self-rendered feed ads through loadNative and
     * forwards them as ICloudNative lists. The CloudDrawLoadListener overload below uses express
     * ads instead.
     */
    @Override
    public void loadDraw(ICloudLoadParam param, CloudDraw2LoadListener callback) {
        loadNative(param, new CloudNativeLoadListener() {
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

    /**
     * Draw ads are fetched with the express-ad calls, under the same validation and bidding rules
     * as loadNativeExpress; results are wrapped as BdDrawAd.
     */
    @Override
    public void loadDraw(ICloudLoadParam param, CloudDrawLoadListener callback) {
        if (param == null) {
            onError(-10000, "loadNativeAd param == null", callback);
            return;
        }
        Context context = param.getContext();
        String slotId = param.getSlotId();
        if (context == null || TextUtils.isEmpty(slotId)) {
            onError(-10000, "loadNativeAd context == null || TextUtils.isEmpty(slotId)", callback);
            return;
        }
        RequestParameters requestParameters = getRequestParameters(param);
        BaiduNativeManager.ExpressAdListener expressAdListener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeFail(int code, String message) {
                logDebug(code, message);
                onError(
                        getCloudErrorCode(code),
                        "thirdOriginCode:" + code + " onNativeFail " + message,
                        callback);
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (callback != null) {
                    callback.onLoaded(convertToCloudDrawAd(list));
                }
            }

            @Override
            public void onNoAd(int code, String message) {
                logDebug(code, message);
                onError(getCloudErrorCode(code), "onNoAd " + message, callback);
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        };
        String bdAdm = getBdAdm(param);
        if (!TextUtils.isEmpty(bdAdm) && param instanceof ICloudExpandLoadParam) {
            Object object = ((ICloudExpandLoadParam) param).getExpandObject();
            if (object instanceof BaiduNativeManager) {
                BaiduNativeManager baiduNativeManager = (BaiduNativeManager) object;
                baiduNativeManager.loadBidAdForExpress(bdAdm, expressAdListener);
            } else {
                onError(2345004, BIDDING_ERROR, callback);
            }
        } else {
            BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, slotId);
            baiduNativeManager.loadExpressAd(requestParameters, expressAdListener);
        }
    }

    @Override
    public void loadDrawExpress(ICloudLoadParam param, CloudDrawLoadListener listener) {
        // Express draw requests take exactly the loadDraw path for CloudDrawLoadListener.
        loadDraw(param, listener);
    }

    /**
     * Wraps each NativeResponse in a BdNativeAd and applies two display options read from the
     * expand-param JSON. A null or empty list yields null, not an empty list.
     */
    private List<ICloudNative> convertToCloudNativeAd(ICloudLoadParam param, List<NativeResponse> list) {
        boolean showDownloadDialog = false;// 是否使用下载二次确认弹窗功能
        boolean videoMute = true;
        // The defaults stay when param is null or the JSON is empty or fails to parse: dialog off,
        // video muted. For example, {"key_video_mute":false} turns sound on and leaves the dialog
        // off.
        if (param != null) {
            String expandParam = param.getExpandParam();
            if (!TextUtils.isEmpty(expandParam)) {
                try {
                    JSONObject object = new JSONObject(expandParam);
                    showDownloadDialog = object.optBoolean("key_show_download_dialog");
                    videoMute = object.optBoolean("key_video_mute", true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (list != null && list.size() > 0) {
            List<ICloudNative> cloudNativeAdsList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                BdNativeAd nativeAd = new BdNativeAd(list.get(i));
                nativeAd.setUseDownloadFrame(showDownloadDialog);
                nativeAd.setVideoMute(videoMute);
                cloudNativeAdsList.add(nativeAd);
            }
            return cloudNativeAdsList;
        }
        return null;
    }

    /**
     * Returns null for a null or empty list, so callers receive null rather than an empty result.
     */
    private List<ICloudNativeExpress> convertToCloudNativeExpressAd(List<ExpressResponse> list) {
        if (list != null && list.size() > 0) {
            List<ICloudNativeExpress> cloudNativeAdsList = new ArrayList<ICloudNativeExpress>();
            for (int i = 0; i < list.size(); i++) {
                cloudNativeAdsList.add(new BaiduNativeExpressAd(list.get(i)));
            }
            return cloudNativeAdsList;
        }
        return null;
    }

    /**
     * Same shape as convertToCloudNativeExpressAd, but each response is wrapped as a BdDrawAd.
     */
    private List<ICloudDraw> convertToCloudDrawAd(List<ExpressResponse> list) {
        if (list != null && list.size() > 0) {
            List<ICloudDraw> cloudNativeAdsList = new ArrayList<ICloudDraw>();
            for (int i = 0; i < list.size(); i++) {
                cloudNativeAdsList.add(new BdDrawAd(list.get(i)));
            }
            return cloudNativeAdsList;
        }
        return null;
    }

    /**
     * Builds SDK request parameters from the expand-param JSON: page title, category and label
     * extras, plus an optional size. It returns null only for a null param, which the load methods
     * rule out before calling.
     */
    private RequestParameters getRequestParameters(ICloudLoadParam param) {
        if (param == null) {
            return null;
        }
        String expandParam = param.getExpandParam();
        String title = "";
        String category = "";
        String label = "";
        // A value of -1 means unset, and only positive values reach the builder. For example,
        // accepted_express_width 600 with no height sets the width to 600 and leaves the height
        // unset.
        int accepted_express_width = -1;
        int accepted_express_height = -1;
        if (!TextUtils.isEmpty(expandParam)) {
            try {
                JSONObject object = new JSONObject(expandParam);
                title = object.optString("title");
                category = object.optString("category");
                label = object.optString("label");
                accepted_express_width = object.optInt("accepted_express_width", -1);
                accepted_express_height = object.optInt("accepted_express_height", -1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        RequestParameters.Builder builder = new RequestParameters.Builder();
        if (accepted_express_width > 0) {
            builder.setWidth(accepted_express_width);
        }
        if (accepted_express_height > 0) {
            builder.setHeight(accepted_express_height);
        }
        // The three extras are always added, as empty strings when the JSON lacks them.
        return builder
                .addExtra("page_title", title)
                .addExtra("page_content_category", category)
                .addExtra("page_content_label", label)
                .build();
    }

    /**
     * Returns the bid payload stored under "token" in the expand params. It returns "" when param
     * is null, the JSON is empty or invalid, or the key is absent. Load methods treat a non-empty
     * result as the signal to take the bidding path.
     */
    public static String getBdAdm(ICloudLoadParam param) {
        if (param != null) {
            String expandParam = param.getExpandParam();
            if (!TextUtils.isEmpty(expandParam)) {
                try {
                    JSONObject object = new JSONObject(expandParam);
                    if (object.has("token")) {
                        String token = object.optString("token");
                        LogUtil.d("BdLoadManager", "adm:" + token);
                        return token;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Parses a price string and truncates it toward zero to an int. For example, "12.9" gives 12
     * and "-3.7" gives -3, while "1e12" clamps to Integer.MAX_VALUE. Empty or unparsable input
     * gives 0.
     */
    public static int getIntBidEcpm(String ecpm) {
        if (TextUtils.isEmpty(ecpm)) {
            return 0;
        }
        int iEcpm = 0;
        try {
            iEcpm = (int) Float.parseFloat(ecpm);
            LogUtil.d("BD getIntBidEcpm:" + iEcpm);
        } catch (Throwable e) {
            iEcpm = 0;
            e.printStackTrace();
        }
        return iEcpm;
    }

    /**
     * Builds the win-notice map. ecpm always comes from getIntBidEcpm, and adn comes from
     * winChannelId, read as 0 when missing. For example, winChannelId 10024 gives adn 4, and an
     * unlisted id gives 10. Empty or invalid winInfo returns null.
     */
    public static HashMap<String, Object> buildWinInfo(String bidEcpm, String winInfo) {
        if (TextUtils.isEmpty(winInfo)) {
            return null;
        }
        try {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("ecpm", getIntBidEcpm(bidEcpm));
            JSONObject jsonObject = new JSONObject(winInfo);
            int platformId = jsonObject.optInt("winChannelId", 0);
            int adn = getAdnValue(platformId);
            if (adn > 0) {
                resultMap.put("adn", adn);
            }
            return resultMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the SDK object for the request type, asks it for a bidding token, and stores it on
     * the param so the later bid load can reuse it. Only key_adsense_type FEED and SPLASH are
     * handled. Other types, a missing key, bad JSON or an empty token fall back to the base class
     * token.
     */
    @Override
    public String getBiddingToken(ICloudLoadParam param) {
        if (param == null) {
            return "";
        }
        String biddingToken = "";
        String expandParam = param.getExpandParam();
        if (!TextUtils.isEmpty(expandParam)) {
            try {
                JSONObject object = new JSONObject(expandParam);
                if (object.has("key_adsense_type")) {
                    int adsenseType = object.optInt("key_adsense_type");
                    int channel = object.optInt("KEY_SDK_CHANNEL");
                    if (adsenseType == FEED) {
                        Context context = param.getContext();
                        String slotId = param.getSlotId();
                        if (context == null || TextUtils.isEmpty(slotId)) {
                            LogUtil.d("getBiddingToken context == null || TextUtils.isEmpty(slotId)");
                            return "";
                        }
                        BaiduNativeManager feedManager = new BaiduNativeManager(context, slotId);
                        // KEY_SDK_CHANNEL 10044 selects the express feed token. Any other channel,
                        // including a missing key read as 0, selects the plain feed token.
                        if (channel == 10044) {
                            biddingToken = feedManager.getExpressFeedBiddingToken(getRequestParameters(param));
                        } else {
                            biddingToken = feedManager.getFeedBiddingToken(getRequestParameters(param));
                        }
                        // loadNative, loadNativeExpress and loadDraw all look for a
                        // BaiduNativeManager here. A non-expandable param still gets a token but
                        // stores no object, so its later load takes the ordinary path.
                        if (param instanceof ICloudExpandLoadParam) {
                            ((ICloudExpandLoadParam) param).setExpandObject(feedManager);
                        }
                    } else if (adsenseType == SPLASH) {
                        BaiduSplashAd baseSplash = new BaiduSplashAd(param);
                        biddingToken = baseSplash.fetchBiddingToken(param);
                        // loadSplash looks for this BaiduSplashAd, so the instance that fetched
                        // the token is the one that loads the bid.
                        if (param instanceof ICloudExpandLoadParam) {
                            ((ICloudExpandLoadParam) param).setExpandObject(baseSplash);
                        }
                    }
                    LogUtil.d("getBiddingToken biddingToken:" + biddingToken + " adsenseType:" + adsenseType);
                }
            } catch (Throwable e) {
                // Any failure, including one thrown by the SDK token calls, is only logged. An
                // empty token then falls through to the base class token.
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(biddingToken) ? super.getBiddingToken(param) : biddingToken;
    }

    /**
     * Remaps SDK error codes to cloud codes only when LogUtil reports debug mode; otherwise the
     * raw code is returned. Unlisted codes pass through unchanged. For example, 107002 becomes
     * 2345101 in debug and stays 107002 otherwise.
     */
    public static int getCloudErrorCode(int originalCode) {
        if (!LogUtil.isDebug()) {
            return originalCode;
        }
        switch (originalCode) {
            case 0:
                return 2345203;
            case 1:
                return 2345001;
            case 107001:
            case 107002:
                return 2345101;
            case 107003:
                return 2345104;
            case 103010:
            case 103011:
            case 103012:
                return 2345100;
            case 103060:
                return 2345102;
            case 3030002:
                return 2345300;
            case 1040003:
                return 2345202;
            case 1040001:
                return 2345105;
            case 1020001:
                return 2345201;
        }
        return originalCode;
    }

    /**
     * Maps a winning channel id from the win info to the adn value put in the win notice. Several
     * ids share a value, and any unlisted id gives 10, including the 0 used for a missing
     * winChannelId.
     */
    public static int getAdnValue(int platformId) {
        switch (platformId) {
            case 10001:
                return 9;
            case 10002:
            case 10012:
                return 2;
            case 10009:
                return 1;
            case 10016:
            case 10026:
                return 3;
            case 10019:
                return 1;
            case 10024:
                return 4;
            case 10049:
            case 10032:
                return 1;
            case 10033:
            case 10034:
                return 2;
            case 10039:
            case 10036:
                return 8;
            case 10044:
                return 9;
            case 10045:
            case 10046:
                return 6;
        }
        return 10;
    }
}
