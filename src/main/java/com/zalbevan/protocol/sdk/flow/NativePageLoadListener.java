/*
 * Callbacks of one native page ad; closing the landing page is reported apart from closing the ad.
 */
package com.zalbevan.protocol.sdk.flow;

import com.zalbevan.protocol.core.CloudError;

/**
 * Events of a native page ad.
 */
public interface NativePageLoadListener {

    void onLoaded(boolean suggestedDownload);

    void onShow();

    void onClick();

    void onClose();

    void onLandPageClose();

    void onError(CloudError error);
}
