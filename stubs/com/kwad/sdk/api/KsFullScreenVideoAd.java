// Stand-in for com.kwad.sdk.api.KsFullScreenVideoAd, one KS SDK full-screen video ad.
// showFullScreenVideoAd puts the full-screen placeholder over the activity: video start, clicks, the
// video's end, a skip when closed earlier, then the page dismissal. It can be shown once.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;

import standin.ads.AdStandIn;

public class KsFullScreenVideoAd extends KsAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(Context context, long posId) {
        super(context, posId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    /**
     * The play config is never read here, so its landscape and sound settings change nothing; the
     * KS SDK applies them to the video it plays.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        boolean started = AdStandIn.showFullScreen(activity, NETWORK, "full-screen video", slot(), COLOR,
                new AdStandIn.FullScreenEvents() {
                    @Override
                    public void onShow() {
                        if (listener != null) {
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
                                listener.onSkippedVideo();
                            }
                            listener.onPageDismiss();
                        }
                    }
                });
        shown = shown || started;
    }
}
