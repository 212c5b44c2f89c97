// Stand-in for com.kwad.sdk.api.KsNativeAd, one KS SDK self-rendered feed ad. The placeholder is a video ad
// (no images, not a download) whose video view is a plain placeholder view that plays a placeholder
// "video" (ready and start once on screen, end AdStandIn.PLAY_MS later); registerViewForInteraction
// reports the show when the container is on screen and clicks from the click views.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class KsNativeAd extends KsAd {
    /** Material types of the SDK. */
    public static final int MATERIAL_TYPE_VIDEO = 1;
    public static final int MATERIAL_TYPE_SINGLE_IMG = 2;
    public static final int MATERIAL_TYPE_GROUP_IMG = 3;

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    private View videoView;
    private VideoPlayListener videoPlayListener;
    private AdInteractionListener interactionListener;

    KsNativeAd(Context context, long posId) {
        super(context, posId);
    }

    public String getAdDescription() {
        return NETWORK + " placeholder ad, position " + posId;
    }

    public String getAppName() {
        return NETWORK;
    }

    public String getProductName() {
        return "Placeholder ad";
    }

    public String getAppIconUrl() {
        return "";
    }

    public List<KsImage> getImageList() {
        return new ArrayList<>();
    }

    public int getMaterialType() {
        return MATERIAL_TYPE_VIDEO;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    /** The video view, made once; the placeholder plays the same whatever the play config says. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        if (videoView == null) {
            videoView = AdStandIn.placeholderView(context, NETWORK, "feed video", slot(), COLOR);
            AdStandIn.playInline(videoView, new AdStandIn.VideoEvents() {
                @Override
                public void onReady() {
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoPlayReady();
                    }
                }

                @Override
                public void onStart() {
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoPlayStart();
                    }
                }

                @Override
                public void onComplete() {
                    if (videoPlayListener != null) {
                        videoPlayListener.onVideoPlayComplete();
                    }
                }
            });
        }
        return videoView;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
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
        if (container != null) {
            AdStandIn.onFirstAttach(container, () -> {
                if (interactionListener != null) {
                    interactionListener.onAdShow(this);
                }
            });
        }
    }
}
