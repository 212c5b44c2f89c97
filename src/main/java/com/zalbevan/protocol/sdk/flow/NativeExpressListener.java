package com.zalbevan.protocol.sdk.flow;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;

/**
 * Events of a native express ad slot.
 */
public interface NativeExpressListener {

    /**
     * @param adView the rendered ad view, to be added to the caller's container
     */
    void onLoaded(View adView);

    void onShow();

    /**
     * @param isDownload whether the click starts an app download
     */
    void onClick(boolean isDownload);

    void onClose();

    void onError(CloudError error);
}
