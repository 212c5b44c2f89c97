// Stand-in for com.baidu.mobads.sdk.api.BaiduNativeManager, the BD SDK feed loader (self-rendered
// NativeResponse and template ExpressResponse ads, plain or from a bid adm). Loads answer on the main thread
// after a short delay with one placeholder ad, or by the fill rule of standin.ads.AdStandIn: an ad place id
// or adm containing "nofill" answers onNoAd(0, ...); an empty ad place id answers onNativeFail(1040001, ...).
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.ads.AdStandIn;

public class BaiduNativeManager {
    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public String getFeedBiddingToken(RequestParameters parameters) {
        return "bd-bid:feed:" + adPlaceId;
    }

    public String getExpressFeedBiddingToken(RequestParameters parameters) {
        return "bd-bid:express:" + adPlaceId;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        loadFeed(null, parameters, listener);
    }

    public void loadBidAdForFeed(String adm, FeedAdListener listener) {
        loadFeed(adm, null, listener);
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        loadExpress(null, parameters, listener);
    }

    public void loadBidAdForExpress(String adm, ExpressAdListener listener) {
        loadExpress(adm, null, listener);
    }

    private void loadFeed(String adm, RequestParameters parameters, FeedAdListener listener) {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            String refusal = BdAd.refusal(adPlaceId, adm);
            if (refusal == null) {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse(context, adPlaceId)));
            } else if (AdStandIn.isEmptySlot(adPlaceId)) {
                listener.onNativeFail(BdAd.ERROR_AD_PLACE_ID, refusal);
            } else {
                listener.onNoAd(BdAd.ERROR_NO_AD, refusal);
            }
        });
    }

    private void loadExpress(String adm, RequestParameters parameters, ExpressAdListener listener) {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            String refusal = BdAd.refusal(adPlaceId, adm);
            if (refusal == null) {
                listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, adPlaceId, parameters)));
            } else if (AdStandIn.isEmptySlot(adPlaceId)) {
                listener.onNativeFail(BdAd.ERROR_AD_PLACE_ID, refusal);
            } else {
                listener.onNoAd(BdAd.ERROR_NO_AD, refusal);
            }
        });
    }
}
