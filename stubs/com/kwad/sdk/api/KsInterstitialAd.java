// Stand-in for com.kwad.sdk.api.KsInterstitialAd, one KS SDK interstitial. showInterstitialAd puts the
// full-screen placeholder over the activity: show and video start, clicks, the video's end, a skip when
// closed earlier, then closed and page dismissed.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;

import standin.ads.AdStandIn;

public class KsInterstitialAd extends KsAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    private AdInteractionListener listener;

    KsInterstitialAd(Context context, long posId) {
        super(context, posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The play config is ignored here, so landscape and sound settings have no effect; the KS SDK
     * applies them to the interstitial it plays.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdStandIn.showFullScreen(activity, NETWORK, "interstitial", slot(), COLOR, new AdStandIn.FullScreenEvents() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
            }

            @Override
            public void onClose(boolean completed) {
                if (listener != null) {
                    if (!completed) {
                        listener.onSkippedAd();
                    }
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            }
        });
    }
}
