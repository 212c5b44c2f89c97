package com.norvabex.sspsdk;

/**
 * States of the app download of a download ad. progress is in percent (0-100).
 */
public interface IQyAppDownloadListener {
    void onIdle();

    void onDownloadActive(float progress, String pkgName);

    void onDownloadPaused(float progress, String pkgName);

    void onDownloadFailed(String pkgName);

    void onDownloadFinished(String pkgName);

    void onInstalled(String pkgName);
}
