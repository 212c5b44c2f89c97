// Stand-in for com.baidu.mobads.sdk.api.XNativeView, the BD SDK view playing a feed ad's video. render()
// puts the placeholder of its NativeResponse in and plays the placeholder "video": rendering start once on
// screen, completion AdStandIn.PLAY_MS later; pause() and resume() report to the video listener.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

public class XNativeView extends FrameLayout {
    private NativeResponse nativeItem;
    private INativeVideoListener videoListener;
    private boolean useDownloadFrame;
    private boolean videoMute = true;
    private boolean showProgress;
    private boolean paused;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse item) {
        this.nativeItem = item;
    }

    public void setUseDownloadFrame(boolean use) {
        this.useDownloadFrame = use;
    }

    /**
     * In this stub these settings are only stored and render never reads them, while the SDK's
     * view applies mute, progress and the download frame to the video it plays.
     */
    public void setVideoMute(boolean mute) {
        this.videoMute = mute;
    }

    public void setShowProgress(boolean show) {
        this.showProgress = show;
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.videoListener = listener;
    }

    public void render() {
        if (nativeItem == null) {
            if (videoListener != null) {
                videoListener.onError();
            }
            return;
        }
        removeAllViews();
        View placeholder = AdStandIn.placeholderView(getContext(), BdAd.NETWORK, "feed video",
                nativeItem.adPlaceId, BdAd.COLOR);
        addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdStandIn.playInline(placeholder, new AdStandIn.VideoEvents() {
            @Override
            public void onReady() {
            }

            @Override
            public void onStart() {
                if (videoListener != null) {
                    videoListener.onRenderingStart();
                }
            }

            @Override
            public void onComplete() {
                if (videoListener != null) {
                    videoListener.onCompletion();
                }
            }
        });
    }

    public void pause() {
        if (!paused) {
            paused = true;
            if (videoListener != null) {
                videoListener.onPause();
            }
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            if (videoListener != null) {
                videoListener.onResume();
            }
        }
    }
}
