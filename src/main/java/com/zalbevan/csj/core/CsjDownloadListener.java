/*
 * Adapts the SDK's app download callbacks to a CloudAppDownloadListener, passing on the app name
 * and turning byte counts into a whole-number percentage. Each callback checks the wrapped
 * listener for null, so with a null listener the adapter only logs. The file name the SDK supplies
 * is never passed on.
 */
package com.zalbevan.csj.core;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.bykv.vk.openvk.TTAppDownloadListener;

public class CsjDownloadListener implements TTAppDownloadListener {
    private static final String TAG = "CsjDownloadListener";
    /**
     * Public and read on every callback, so replacing it after construction redirects the events
     * that follow.
     */
    public CloudAppDownloadListener listener;

    public CsjDownloadListener(CloudAppDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIdle() {
        LogUtil.d(TAG, "onIdle mDownloadListener:" + listener);
        if (listener != null) {
            listener.onIdle();
        }
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Float division truncated to int: 512 of 2048 bytes gives 25, and 1000 of 3000 gives 33.
        // A total of zero or less yields 0 rather than dividing by zero.
        int progress = totalBytes > 0 ? (int) (currBytes * 100f / totalBytes) : 0;
        if (listener != null) {
            listener.onDownloadActive(appName, progress);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtil.d(TAG, "onDownloadFailed mDownloadListener:" + listener);
        // Same percentage as in onDownloadActive, taken at the moment the download failed.
        int progress = totalBytes > 0 ? (int) (currBytes * 100f / totalBytes) : 0;
        if (listener != null) {
            listener.onDownloadFailed(appName, progress);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        LogUtil.d(TAG, "onDownloadFinished mDownloadListener:" + listener);
        if (listener != null) {
            listener.onDownloadFinished(appName);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtil.d(TAG, "onDownloadPaused mDownloadListener:" + listener);
        // Same percentage as in onDownloadActive, taken at the moment the download paused.
        int progress = totalBytes > 0 ? (int) (currBytes * 100f / totalBytes) : 0;
        if (listener != null) {
            listener.onDownloadPaused(appName, progress);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        LogUtil.d(TAG, "onInstalled mDownloadListener:" + listener);
        if (listener != null) {
            listener.onInstalled(appName);
        }
    }
}
