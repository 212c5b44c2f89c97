// Stand-in for com.baidu.mobads.sdk.api.SplashAd, the BD SDK splash. load() answers on the main thread:
// loaded and cached, or onAdFailed by the fill rule of standin.ads.AdStandIn (ad place id or bidding data
// containing "nofill", or an empty ad place id). show() puts the placeholder splash (with its skip button)
// into the container: present, clicks, dismissed when skipped or when its time runs out.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

public class SplashAd extends BdAd {
    private final Context context;
    private final RequestParameters parameters;
    private final SplashInteractionListener listener;
    private String biddingData;
    private boolean loaded;
    private AdStandIn.SplashRun run;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        super(adPlaceId);
        this.context = context;
        this.parameters = parameters;
        this.listener = listener;
    }

    public String getBiddingToken() {
        return "bd-bid:splash:" + adPlaceId;
    }

    public void setBiddingData(String adm) {
        this.biddingData = adm;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            String refusal = refusal(adPlaceId, biddingData);
            if (refusal != null) {
                listener.onAdFailed(refusal);
                return;
            }
            loaded = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        if (listener == null) {
            return;
        }
        if (!loaded || container == null) {
            listener.onAdFailed(loaded ? "container is null" : "ad not loaded");
            return;
        }
        loaded = false;
        FrameLayout view = AdStandIn.splashView(context, NETWORK, adPlaceId, COLOR);
        run = AdStandIn.showSplash(container, view, true, new AdStandIn.SplashEvents() {
            @Override
            public void onShow() {
                listener.onAdPresent();
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onClick() {
                listener.onAdClick();
            }

            @Override
            public void onSkip() {
                listener.onAdDismissed();
            }

            @Override
            public void onTimeOver() {
                listener.onAdDismissed();
            }
        });
    }
}
