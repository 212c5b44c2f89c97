package com.zalbevan.protocol.sdk.splash;

/**
 * A splash listener that also gets the loaded ad and the double-splash flag.
 */
public interface SplashLoadExpandListener extends SplashLoadListener {

    void onLoad(ISplash splash);

    void onDoubleSplash(boolean isDoubleSplash);
}
