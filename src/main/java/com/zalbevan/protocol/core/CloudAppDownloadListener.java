package com.zalbevan.protocol.core;

/**
 * Progress of an app download started from an ad. Percentages are 0..100.
 */
public interface CloudAppDownloadListener {

    void onIdle();

    void onDownloadActive(String appName, int percent);

    void onDownloadPaused(String appName, int percent);

    void onDownloadFailed(String appName, int percent);

    void onDownloadFinished(String appName);

    void onInstalled(String appName);
}
