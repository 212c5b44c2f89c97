// Stand-in for com.kwad.sdk.api.KsLoadManager, the KS SDK ad loader. Every load answers on the main thread
// after a short delay with placeholder ads (as many as the scene's adNum; one for full-screen, reward,
// interstitial and splash) or onError. Fill rule (standin.ads.AdStandIn): a posId of 0 or less answers
// 310001; a posId ending in 404 answers 40003 (no ad); any other posId fills.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ads.AdStandIn;

public class KsLoadManager {
    public static final int ERROR_NO_AD = 40003;
    public static final int ERROR_POS_ID = 310001;

    /** The error callback every load listener has. */
    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface DrawAdListener extends ErrorListener {
        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);

        void onRequestResult(int adNumber);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onSplashScreenAdLoad(KsSplashScreenAd ad);

        void onRequestResult(int adNumber);
    }

    private interface Filler {
        void fill(int count);
    }

    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    private static void answer(KsScene scene, ErrorListener listener, Filler filler) {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            long posId = scene != null ? scene.getPosId() : 0;
            if (posId <= 0) {
                listener.onError(ERROR_POS_ID, "invalid posId " + posId);
            } else if (AdStandIn.isNoFill(String.valueOf(posId))) {
                listener.onError(ERROR_NO_AD, "no ad");
            } else {
                filler.fill(Math.max(1, scene.getAdNum()));
            }
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        answer(scene, listener, count -> {
            List<KsNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new KsNativeAd(context, scene.getPosId()));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        answer(scene, listener, count -> {
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new KsDrawAd(context, scene.getPosId()));
            }
            listener.onDrawAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        answer(scene, listener, count -> {
            List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd(context, scene.getPosId()));
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        answer(scene, listener, count -> {
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(context, scene.getPosId())));
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        answer(scene, listener, count -> {
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd(context, scene.getPosId()));
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        answer(scene, listener, count -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(context, scene.getPosId()));
        });
    }
}
