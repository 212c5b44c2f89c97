/*
 * Forwards the ad SDK's download callbacks to a platform CloudAppDownloadListener, casting float
 * progress to int. It keeps the latest progress so that a failure, which arrives without a
 * progress value, can still report how far the download got. Every callback is skipped when no
 * delegate was given.
 */
package com.zalbevan.iqy.core;

import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.norvabex.sspsdk.IQyAppDownloadListener;

/**
 * 下载状态监听适配
 */
public class DownloadListenerAdapter implements IQyAppDownloadListener {

    /**
     * Last progress from an active or paused event; it stays 0 if a failure comes first.
     */
    public float progress = 0;
    public CloudAppDownloadListener delegate;

    public DownloadListenerAdapter(CloudAppDownloadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onIdle() {
        if (delegate != null) {
            delegate.onIdle();
        }
    }

    @Override
    public void onDownloadActive(float progress, String pkgName) {
        this.progress = progress;
        if (delegate != null) {
            delegate.onDownloadActive("", (int)progress);
        }
    }

    @Override
    public void onDownloadPaused(float progress, String pkgName) {
        this.progress = progress;
        if (delegate != null) {
            delegate.onDownloadPaused("", (int)progress);
        }
    }

    @Override
    public void onDownloadFailed(String pkgName) {
        if (delegate != null) {
            // Failure events carry no progress, so the value cached by the last active or paused
            // event is reused.
            delegate.onDownloadFailed("", (int)progress);
        }
    }

    @Override
    public void onDownloadFinished(String pkgName) {
        if (delegate != null) {
            delegate.onDownloadFinished("");
        }
    }

    @Override
    public void onInstalled(String pkgName) {
        if (delegate != null) {
            delegate.onInstalled("");
        }
    }
}
