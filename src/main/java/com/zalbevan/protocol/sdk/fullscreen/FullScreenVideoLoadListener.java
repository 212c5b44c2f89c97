package com.zalbevan.protocol.sdk.fullscreen;

import com.zalbevan.protocol.core.CloudError;

/**
 * Result of a full-screen video ad request.
 */
public interface FullScreenVideoLoadListener {

    void onLoaded();

    void onError(CloudError error);
}
