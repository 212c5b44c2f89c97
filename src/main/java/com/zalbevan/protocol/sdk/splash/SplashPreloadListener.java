package com.zalbevan.protocol.sdk.splash;

import com.zalbevan.protocol.core.CloudError;

/**
 * Result of a splash preload.
 */
public interface SplashPreloadListener {

    void onLoaded(ISplash splash);

    void onError(CloudError error);
}
