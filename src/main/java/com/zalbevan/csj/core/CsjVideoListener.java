package com.zalbevan.csj.core;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.bykv.vk.openvk.TTNtExpressObject;

/**
 * Adapts the SDK video callbacks of a template ad to CloudVideoListener. Retry clicks are not
 * forwarded and video errors carry only the error code. With a null listener every callback is a
 * no-op.
 */
public class CsjVideoListener implements TTNtExpressObject.ExpressVideoListener {
    public CloudVideoListener listener;

    public CsjVideoListener(CloudVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoLoad() {
        if (listener != null) {
            listener.onVideoLoad();
        }
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        if (listener != null) {
            listener.onVideoError(CloudError.obtain(errorCode));
        }
    }

    @Override
    public void onVideoStartPlay() {
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    @Override
    public void onVideoPaused() {
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    @Override
    public void onVideoContinuePlay() {
        if (listener != null) {
            listener.onVideoContinuePlay();
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        if (listener != null) {
            listener.onVideoProgressUpdate(current, duration);
        }
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    @Override
    public void onClickRetry() {
    }
}
