// Stand-in for com.kwad.sdk.api.KsDrawAd, one KS SDK full-screen "draw" video ad. getDrawView gives a plain
// placeholder view: the show is reported when it is on screen, clicks on it, and its placeholder "video"
// reports start and, AdStandIn.PLAY_MS later, end.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.AdStandIn;

/**
 * getDrawView builds its placeholder view once and returns the same view on later calls. This stub
 * never calls onVideoPlayPause, onVideoPlayResume or onVideoPlayError. The listener is read when
 * each event fires, so one set after the view exists still gets them.
 */
public class KsDrawAd extends KsAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private View drawView;
    private AdInteractionListener listener;

    KsDrawAd(Context context, long posId) {
        super(context, posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            View view = AdStandIn.placeholderView(context, NETWORK, "draw", slot(), COLOR);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            AdStandIn.onFirstAttach(view, () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
            AdStandIn.playInline(view, new AdStandIn.VideoEvents() {
                @Override
                public void onReady() {
                }

                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onVideoPlayStart();
                    }
                }

                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onVideoPlayEnd();
                    }
                }
            });
            drawView = view;
        }
        return drawView;
    }
}
