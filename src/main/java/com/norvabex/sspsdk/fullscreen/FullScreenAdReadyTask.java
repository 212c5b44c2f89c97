package com.norvabex.sspsdk.fullscreen;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;

/**
 * Hands a loaded full-screen ad to the host's listener (posted to the main thread).
 */
public class FullScreenAdReadyTask implements Runnable {
    private final IQYNative.FullScreenAdListener listener;
    private final IQyFullScreenAd ad;

    public FullScreenAdReadyTask(IQYNative.FullScreenAdListener listener, IQyFullScreenAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onFullScreenAdLoad(ad);
        }
    }
}
