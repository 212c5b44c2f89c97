package com.we.sdk.bean;

/**
 * Progress of an app download started from an ad, in bytes, with the file and app names.
 */
public interface AppDownloadListener {

    void onIdle();

    void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
