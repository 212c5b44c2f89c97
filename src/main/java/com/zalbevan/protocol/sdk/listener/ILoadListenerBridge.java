package com.zalbevan.protocol.sdk.listener;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;

/**
 * The listeners the host registered for ads the plugin starts by itself.
 */
public interface ILoadListenerBridge {

    NativePageLoadListener getNativePageLoadListener();

    FullScreenVideoLoadListener getFullScreenVideoLoadListener();

    InterstitialLoadListener getInterstitialLoadListener();
}
