// Stand-in for com.kwad.sdk.api.KsSplashScreenAd, one KS SDK splash. getView gives the placeholder splash
// (with its skip button); once it is on screen it reports the show start, clicks, a skip, and the show
// end when its time runs out.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

public class KsSplashScreenAd extends KsAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    private boolean viewMade;

    KsSplashScreenAd(Context context, long posId) {
        super(context, posId);
    }

    public boolean isAdEnable() {
        return !viewMade;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        viewMade = true;
        FrameLayout view = AdStandIn.splashView(context, NETWORK, slot(), COLOR);
        AdStandIn.onFirstAttach(view, () -> AdStandIn.showSplash(null, view, true, new AdStandIn.SplashEvents() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShowStart();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onSkip() {
                if (listener != null) {
                    listener.onSkippedAd();
                }
            }

            @Override
            public void onTimeOver() {
                if (listener != null) {
                    listener.onAdShowEnd();
                }
            }
        }));
        return view;
    }
}
