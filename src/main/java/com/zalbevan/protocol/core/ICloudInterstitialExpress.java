/*
 * A loaded interstitial express ad that the caller can render, show on an activity and destroy. It
 * also gives its price, channel id, interaction type and whether it downloads an app. Render
 * results come back through the interaction listener's onRenderSuccess and onRenderFail.
 */
package com.zalbevan.protocol.core;

import android.app.Activity;
import android.view.View;

/**
 * A loaded interstitial express ad.
 */
public interface ICloudInterstitialExpress extends ICloudBidding {

    void setInterstitialInteractionListener(CloudInterstitialInteractionListener listener);

    void showInterstitial(Activity activity);

    void render();

    void destroy();

    boolean isDownload();

    String getECPMLevel();

    int getSdkChannelId();

    int getInteractionType();

    void setVideoListener(CloudVideoListener listener);

    void setDownloadListener(CloudAppDownloadListener listener);

    interface CloudInterstitialInteractionListener {
        void onClick(View view);

        void onClose();

        void onShow(View view);

        void onRenderSuccess();

        void onRenderFail(String message);
    }
}
