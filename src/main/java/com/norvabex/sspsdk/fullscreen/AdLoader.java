/*
 * Loads one full-screen ad through the union SDK for a single order and reports the result to an
 * AdCallback. The constructor picks the SDK client from the order's item type, builds a one-ad
 * slot and starts the load at once, registering itself as the listener. Plain ads are wrapped in
 * an AdResult. Native ads first get their material loaded by a NativeAdMaterialLoader, which is
 * then handed out as the ad. Every outcome also reports its elapsed load time to AdEventSession.
 */
package com.norvabex.sspsdk.fullscreen;

import android.content.Context;
import android.os.SystemClock;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.unionsdk.QiAd;
import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiNativeAd;
import com.norvabex.unionsdk.QiSlot;

import event.AdEventSession;
import utils.AdUtils;
import app.common.Logger;

import java.util.List;

public class AdLoader implements QiClient.AdListener, QiClient.NativeAdListener {
    public final AdOrder adData;
    public final AdCallback<IQyFullScreenAd> callback;
    public final Context context;

    /**
     * Captured when the instance is created, before the constructor body runs, so every reported
     * load time includes choosing the client and building the slot.
     */
    public final Long startTime = SystemClock.elapsedRealtime();

    public AdLoader(int adType, AdOrder adData, Context ctx, AdCallback<IQyFullScreenAd> callback) {
        // callback and adData are assigned before anything can fail, because the catch below calls
        // onError, which reads both.
        this.callback = callback;
        this.adData = adData;
        this.context = ctx;

        // load ad by union sdk
        final QiClient qiClient;
        // Any Throwable from the factory, not only an exception, becomes an onError with code
        // -999, and the constructor returns without loading.
        try {
            qiClient = QiClientFactory.getQiClient(adData.getOrderItemType(), context);
        } catch (Throwable err) {
            onError(-999, "adn type not support!");
            return;
        }

        final QiSlot qiSlot = new QiSlot.Builder()
                .codeId(adData.getAdnCodeId())
                .count(1)
                .adType(adType)
                .token(adData.getAdm())
                .build();
        // Ad type 6 goes through loadTemplateAd and every other type through loadAd; the slot
        // always asks for one ad.
        if (6 == adType) {
            qiClient.loadTemplateAd(qiSlot, this);
        } else {
            qiClient.loadAd(qiSlot, this);
        }
    }

    /**
     * Static accessors used by the anonymous callback in onNativeAdLoaded to reach this loader's
     * fields.
     */
    public static AdCallback getCallback(AdLoader loader) {
        return loader.callback;
    }

    public static AdOrder getAdData(AdLoader loader) {
        return loader.adData;
    }

    @Override
    public void onAdLoaded(List<QiAd> qiAds) {
        adData.getPosition();
        // Only the first ad is used; an empty list is reported as an error.
        if (qiAds == null || qiAds.isEmpty()) {
            onError(-999, "ad list is empty!");
            return;
        }
        callback.onSuccess(new AdResult(adData, qiAds.get(0)));

        // Elapsed time since construction. For example, startTime 1000 ms and now 1450 ms gives
        // 450, reported as a success with an empty message and code 0.
        final long time = SystemClock.elapsedRealtime() - startTime;
        AdEventSession.getInstance().reportLoadResult(adData, time, "", 0, true);
    }

    @Override
    public void onNativeAdLoaded(List<QiNativeAd> ads) {
        adData.getPosition();
        if (ads == null || ads.isEmpty()) {
            onError(-999, "ad list is empty!");
            return;
        }

        // The native ad is not handed out yet: its material is loaded first, and on success the
        // material loader itself is passed to the callback as the full-screen ad.
        final QiNativeAd nativeAd = ads.get(0);
        final NativeAdMaterialLoader loader = new NativeAdMaterialLoader(
                adData,
                nativeAd,
                context,
                new NativeFullScreenAdDelegate(adData, nativeAd)
        );
        loader.load(new AdCallback() {
            @Override
            public void onSuccess(Object result) {
                getCallback(AdLoader.this).onSuccess(loader);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                final String errorMsg =
                        AdUtils.formatError(getAdData(AdLoader.this).getOrderItemType(), errCode, errMsg);
                // Material failures reach the callback with code 13, distinct from the 12 used for
                // SDK load errors.
                getCallback(AdLoader.this).onError(13, errorMsg);
            }
        });

        // Reported as a success as soon as material loading has started, so this time does not
        // include the material load.
        final long time = SystemClock.elapsedRealtime() - startTime;
        AdEventSession.getInstance().reportLoadResult(adData, time, "", 0, true);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        final String errorMsg = AdUtils.formatError(adData.getOrderItemType(), errCode, errMsg);
        Logger.error(
                "ssp_full_screen",
                "loadTemplateAd(): error, adId:" + adData.getPosition() + ";" + errorMsg, null
        );
        // Callers see code 12 with the formatted message, while the load report keeps the raw SDK
        // code and message.
        callback.onError(12, errorMsg);

        final long time = SystemClock.elapsedRealtime() - startTime;
        AdEventSession.getInstance().reportLoadResult(adData, time, errMsg, errCode, false);
    }
}
