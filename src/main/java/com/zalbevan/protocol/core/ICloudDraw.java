package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;

/**
 * A loaded draw (full-screen vertical video) ad.
 */
public interface ICloudDraw extends ICloudBidding {

    void setDrawInteractionListener(CloudDrawInteractionListener listener);

    View getDrawView(Context context);

    void render();

    void destroy();

    String getECPMLevel();

    int getSdkChannelId();

    int getInteractionType();

    void setVideoListener(CloudVideoListener listener);

    void setDownloadListener(CloudAppDownloadListener listener);

    /**
     * @param loadTimeMillis when the ad was requested
     * @return whether the ad can still be shown
     */
    boolean isAvailable(long loadTimeMillis);

    interface CloudDrawInteractionListener {
        void onRenderSuccess();

        void onRenderFail(String message);

        void onClick(View view);

        void onShow(View view);

        void onClose();
    }
}
