/*
 * Loads the first order of an ad response as a full-screen ad and reports the outcome to the app's
 * listener. Orders of the special type go through the union SDK via AdLoader and need an Activity
 * context. All other orders load their creative through AdViewLoader with a FullScreenAdDelegate.
 * On both paths, success and failure are posted through MainExecutor, and a success is wrapped in
 * a FullScreenAdReadyTask that carries the loaded ad.
 */
package com.norvabex.sspsdk.fullscreen;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdOrder;
import com.norvabex.sspsdk.ad.order.AdResponse;

import executor.MainExecutor;
import type.AdTypeResolver;

/**
 * 全屏广告的广告展示
 */
public class FullScreenAdFactory {

    public static void load(
            @NonNull final QyAdSlot adSlot,
            @NonNull final AdResponse adResponse,
            Context context,
            @NonNull IQYNative.FullScreenAdListener listener
    ) {
        // Only the first order is used; an empty order list throws IndexOutOfBoundsException here.
        final AdOrder adData = adResponse.getOrders().get(0);

        if (adData.isSpecialOrderType()) {
            // Checked before any load starts, so a non-Activity context fails at once with
            // IllegalArgumentException instead of through the listener.
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException(
                        "For full-screen ads, when calling QyClient.createAdNative to get IQYNative, " +
                                "the context parameter needs to use activity"
                );
            }

            // The ad type given to AdLoader is resolved from the slot's code id and the order's
            // network code id. AdLoader starts loading in its constructor, so no reference to it
            // is kept.
            final int adnType = AdTypeResolver.get().resolve(
                    adSlot.getCodeId(), adData.getAdnCodeId(), 2
            );

            // load ad by union sdk
            new AdLoader(adnType, adData, context,
                    new AdCallback<IQyFullScreenAd>() {
                        @Override
                        public void onSuccess(final IQyFullScreenAd fullScreenAd) {
                            // Results are posted instead of delivered in place, so the listener is
                            // always called through MainExecutor, whichever thread the loader
                            // called back on.
                            MainExecutor.getInstance().post(new FullScreenAdReadyTask(
                                    listener,
                                    fullScreenAd
                            ));
                        }

                        @Override
                        public void onError(final int errCode, final String errMsg) {
                            MainExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(errCode, errMsg);
                                }
                            });
                        }
                    });
        } else {
            // This path has no Activity check; any Context is accepted.
            AdViewLoader loader = new AdViewLoader(
                    adData,
                    context,
                    new FullScreenAdDelegate(adData)
            );
            loader.load(new AdCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // The show task was handed no ad, so the listener could not get it: the loaded ad is handed
                    // over as on the union path.
                    MainExecutor.getInstance().post(new FullScreenAdReadyTask(listener, loader));
                }

                @Override
                public void onError(final int errCode, final String errMsg) {
                    MainExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(errCode, errMsg);
                        }
                    });
                }
            });
        }
    }
}
