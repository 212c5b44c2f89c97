package com.we.sdk.bean;

/**
 * Progress of an app download started from an ad (app name, percent).
 */
public interface DownloadListener {

    void onIdle();

    void onDownloadActive(String appName, int percent);

    void onDownloadPaused(String appName, int percent);

    void onDownloadFailed(String appName, int percent);

    void onDownloadFinished(String appName);

    void onInstalled(String appName);
}
