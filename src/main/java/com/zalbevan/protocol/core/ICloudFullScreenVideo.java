/*
 * A loaded full-screen video ad as the caller sees it: listeners for interaction, video and
 * download events, showing on an activity, destroy, and its price, channel id and interaction
 * type. Bidding notices come from ICloudBidding.
 */
package com.zalbevan.protocol.core;

import android.app.Activity;
import android.view.View;

/**
 * A loaded full-screen video ad.
 */
public interface ICloudFullScreenVideo extends ICloudBidding {

    void setFullScreenVideoInteractionListener(CloudFullScreenVideoInteractionListener listener);

    void showFullScreenVideo(Activity activity);

    void destroy();

    String getECPMLevel();

    int getSdkChannelId();

    int getInteractionType();

    void setVideoListener(CloudVideoListener listener);

    void setDownloadListener(CloudAppDownloadListener listener);

    interface CloudFullScreenVideoInteractionListener {
        void onShow(View view);

        void onClick(View view);

        void onSkipVideo();

        void onClose();
    }
}
