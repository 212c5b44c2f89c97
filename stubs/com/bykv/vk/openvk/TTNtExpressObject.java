// Stand-in for com.bykv.vk.openvk.TTNtExpressObject, a CSJ SDK template-rendered ad (native express,
// draw express or interstitial express). render() answers on the main thread with the placeholder view;
// show is reported when that view is on screen (or, for an interstitial, when showInteractionExpressAd
// puts the full-screen placeholder up), clicks on it are reported, and its placeholder "video" reports
// load, start and end (AdStandIn.PLAY_MS after start) to the video listener.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.ads.AdStandIn;

public class TTNtExpressObject extends VfAd {
    public interface ExpressVideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoComplete();

        void onClickRetry();
    }

    public interface NtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onDismiss();
    }

    private final String format;
    private View expressView;
    private NtInteractionListener interactionListener;
    private ExpressVideoListener videoListener;

    TTNtExpressObject(Context context, VfSlot slot, String format) {
        super(context, slot);
        this.format = format;
        View view = AdStandIn.placeholderView(context, NETWORK, format, codeId(), COLOR);
        view.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onClicked(v, INTERACTION_LANDING_PAGE);
            }
        });
        AdStandIn.onFirstAttach(view, () -> {
            if (interactionListener != null) {
                interactionListener.onShow(view, INTERACTION_LANDING_PAGE);
            }
        });
        AdStandIn.playInline(view, new AdStandIn.VideoEvents() {
            @Override
            public void onReady() {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onStart() {
                if (videoListener != null) {
                    videoListener.onVideoStartPlay();
                }
            }

            @Override
            public void onComplete() {
                if (videoListener != null) {
                    videoListener.onProgressUpdate(AdStandIn.PLAY_MS, AdStandIn.PLAY_MS);
                    videoListener.onVideoComplete();
                }
            }
        });
        expressView = view;
    }

    public void setExpressInteractionListener(NtInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setVideoListener(ExpressVideoListener listener) {
        this.videoListener = listener;
    }

    public void render() {
        AdStandIn.post(() -> {
            if (interactionListener == null) {
                return;
            }
            if (expressView == null) {
                interactionListener.onRenderFail(null, "ad was destroyed", 107);
            } else {
                interactionListener.onRenderSuccess(expressView, slot.getExpressViewAcceptedWidth(),
                        slot.getExpressViewAcceptedHeight());
            }
        });
    }

    /** The rendered view; null once destroyed. */
    public View getExpressNtView() {
        return expressView;
    }

    /**
     * Always a landing-page ad in this stub; the SDK reports the interaction type of each served
     * ad.
     */
    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    /** Shows an interstitial express ad over the activity; closing it reports onDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        AdStandIn.showFullScreen(activity, NETWORK, format, codeId(), COLOR, new AdStandIn.FullScreenEvents() {
            @Override
            public void onShow() {
                if (interactionListener != null) {
                    interactionListener.onShow(expressView, INTERACTION_LANDING_PAGE);
                }
            }

            @Override
            public void onClick() {
                if (interactionListener != null) {
                    interactionListener.onClicked(expressView, INTERACTION_LANDING_PAGE);
                }
            }

            @Override
            public void onComplete() {
                if (videoListener != null) {
                    videoListener.onVideoComplete();
                }
            }

            @Override
            public void onClose(boolean completed) {
                if (interactionListener != null) {
                    interactionListener.onDismiss();
                }
            }
        });
    }

    public void destroy() {
        if (expressView != null) {
            AdStandIn.detach(expressView);
            expressView = null;
        }
        interactionListener = null;
        videoListener = null;
    }
}
