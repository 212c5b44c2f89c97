package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;

/**
 * A loaded native express (template-rendered) ad.
 */
public interface ICloudNativeExpress extends ICloudBidding {

    void setNativeExpressInteractionListener(Context context, CloudNativeExpressInteractionListener listener);

    View getNativeExpressView(Context context);

    void render();

    void destroy();

    boolean isDownload();

    String getECPMLevel();

    /**
     * @param context           the current context
     * @param loadTimeMillis    when the ad was requested
     * @return whether the ad can still be shown
     */
    boolean isAvailable(Context context, long loadTimeMillis);

    int getSdkChannelId();

    int getInteractionType();

    void setVideoListener(CloudVideoListener listener);

    void setDownloadListener(CloudAppDownloadListener listener);

    interface CloudNativeExpressInteractionListener {
        void onRenderFail();

        void onRenderSuccess();

        void onShow(View view);

        void onClick(View view);

        void onClose();
    }
}
