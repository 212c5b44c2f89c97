package com.norvabex.unionsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An ADN's native ad: the host lays out its material and registers the views; the ADN counts the
 * impression and clicks and runs the app download.
 */
public interface QiNativeAd {

    /** The video the host plays itself, to report its playback to the ADN; null for an image ad. */
    CustomizeVideo getCustomizeVideo();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    View dislikeView, AdEventListener listener);

    /** Progress of the ad's app download in percent. */
    int getApkDownloadProgress();

    interface AdEventListener {
        void onAdClicked(View view, QiNativeAd ad);

        void onAdCreativeClicked(View view, QiNativeAd ad);

        void onAdShow(QiNativeAd ad);

        /** status as in the download button (1 downloading, 2 paused, 5 downloaded, 6 failed, 7 installed). */
        void onAdDownloadStatus(int status, QiNativeAd ad);
    }

    interface CustomizeVideo {
        void reportVideoAutoStart();

        void reportVideoFinish();

        void reportVideoBreak(long position);

        void reportVideoError(long position, int what, int extra);

        void reportVideoStartError(int what, int extra);
    }
}
