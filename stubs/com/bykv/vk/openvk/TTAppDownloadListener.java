// Stand-in for com.bykv.vk.openvk.TTAppDownloadListener (CSJ SDK): app-download progress of download ads.
// The placeholder ads are never download ads, so the stand-in keeps the listener without calling it.
package com.bykv.vk.openvk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
