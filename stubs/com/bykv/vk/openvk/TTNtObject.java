// Stand-in for com.bykv.vk.openvk.TTNtObject, a CSJ SDK self-rendered native ad. The placeholder ad is a
// video-mode ad whose media view (getAdView) is a plain placeholder view; it has no images or icon.
// Show is reported when the registered container is on screen, clicks from the registered views; the
// placeholder "video" reports load and start when its view is on screen and its end AdStandIn.PLAY_MS later.
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class TTNtObject extends VfAd {
    /** Image modes of the SDK. */
    public static final int IMAGE_MODE_SMALL_IMG = 2;
    public static final int IMAGE_MODE_LARGE_IMG = 3;
    public static final int IMAGE_MODE_GROUP_IMG = 4;
    public static final int IMAGE_MODE_VIDEO = 5;
    public static final int IMAGE_MODE_VIDEO_VERTICAL = 15;
    public static final int IMAGE_MODE_VERTICAL_IMG = 16;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNtObject ad);

        void onAdCreativeClick(View view, TTNtObject ad);

        void onAdShow(TTNtObject ad);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTNtObject ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTNtObject ad);

        void onVideoAdPaused(TTNtObject ad);

        void onVideoAdContinuePlay(TTNtObject ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTNtObject ad);
    }

    private View adView;
    private VideoAdListener videoListener;
    private AdInteractionListener interactionListener;

    TTNtObject(Context context, VfSlot slot) {
        super(context, slot);
        adView = AdStandIn.placeholderView(context, NETWORK, "native", codeId(), COLOR);
        AdStandIn.playInline(adView, new AdStandIn.VideoEvents() {
            @Override
            public void onReady() {
                if (videoListener != null) {
                    videoListener.onVideoLoad(TTNtObject.this);
                }
            }

            @Override
            public void onStart() {
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay(TTNtObject.this);
                }
            }

            @Override
            public void onComplete() {
                if (videoListener != null) {
                    videoListener.onProgressUpdate(AdStandIn.PLAY_MS, AdStandIn.PLAY_MS);
                    videoListener.onVideoAdComplete(TTNtObject.this);
                }
            }
        });
    }

    /**
     * A fixed title and description in this stub; the SDK returns the title and description of the
     * ad it served.
     */
    public String getTitle() {
        return "Placeholder ad";
    }

    public String getDescription() {
        return NETWORK + " placeholder ad, slot " + codeId();
    }

    public String getSource() {
        return NETWORK;
    }

    public TTImage getIcon() {
        return null;
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public int getImageMode() {
        return IMAGE_MODE_VIDEO;
    }

    /**
     * Always a landing-page ad in this stub; the SDK reports the interaction type of each served
     * ad.
     */
    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    /** The media (video) view; null once destroyed. */
    public View getAdView() {
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        this.interactionListener = listener;
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(v, this);
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> {
                    if (interactionListener != null) {
                        interactionListener.onAdCreativeClick(v, this);
                    }
                });
            }
        }
        if (container != null) {
            AdStandIn.onFirstAttach(container, () -> {
                if (interactionListener != null) {
                    interactionListener.onAdShow(this);
                }
            });
        }
    }

    public void destroy() {
        if (adView != null) {
            AdStandIn.detach(adView);
            adView = null;
        }
        videoListener = null;
        interactionListener = null;
    }
}
