/*
 * Collects every option for one download as a mutable set of fields, filled in through chained
 * setters and read back through getters by whatever code starts the download. The builder does no
 * validation and no work of its own: each setter stores its argument as given, so calls can come
 * in any order and a later call to the same setter replaces the earlier value. Fields left
 * untouched keep the defaults declared beside them, which favour a resumable, chunked, retrying
 * foreground download of an APK. The complete-handler list is the only state guarded by a lock.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.appdownloader.ew.lp;
import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.ExecutorGroup;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadDepend;
import com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadMonitorDepend;
import com.ss.android.socialbase.downloader.depend.INotificationClickCallback;
import com.ss.android.socialbase.downloader.downloader.IChunkAdjustCalculator;
import com.ss.android.socialbase.downloader.downloader.IChunkCntCalculator;
import com.ss.android.socialbase.downloader.downloader.IRetryDelayTimeCalculator;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance describes one request. Nothing is copied on set or get, so lists, arrays and JSON
 * passed in stay shared with the caller, and later changes to them show through the getters.
 */
public class DownloadRequestBuilder {

    /**
     * This always holds the application context taken in the constructor, not the context object
     * that was passed in.
     */
    private Context context;
    private Activity activity;

    private String url;
    private List<String> backupUrls;
    private String appName;
    private String title;
    private String notificationTitle;
    private String destDir;
    private String fileName;
    private String savedName;
    private String hash;
    /**
     * Defaults to the standard MIME type for Android package files. setMimeType replaces it, and
     * will also store null if given null.
     */
    private String mimeType = "application/vnd.android.package-archive";
    private String authority;
    private String userAgent;
    private String channel;
    private List<HttpHeader> headers;
    private long startTime;
    private long fileSize;
    private int priority;
    private int timeout;
    private int retryCount;
    /**
     * These defaults of 5 and 150 hold until setMaxThreads or setMaxSpeed is called. Neither
     * setter rejects zero or negative values.
     */
    private int maxThreads = 5;
    private int maxSpeed = 150;
    private int executorGroup;
    /**
     * Starts as ENQUEUE_NONE rather than null, so getEnqueueType yields a real value when the
     * setter was never called.
     */
    private EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
    private int[] chunkRanges;

    /**
     * Among the flags in this block, foreground, allowRetry, supportResume, chunked, autoInstall
     * and enableLog start true. Every other flag starts false, Java's default for an unset
     * boolean.
     */
    private boolean foreground = true;
    private boolean autoStart = false;
    private boolean interruptible;
    private boolean autoOpen;
    private boolean visible;
    private boolean showProgress;
    private boolean showNotification;
    private boolean notifyOnComplete;
    private boolean overwrite;
    private boolean allowRetry = true;
    private boolean supportResume = true;
    private boolean silentInstall = false;
    private boolean chunked = true;
    private boolean deleteOnFailure;
    private boolean debug;
    private boolean wifiOnly;
    private boolean autoInstall = true;
    private boolean enableLog = true;
    private boolean notificationEnabled;

    private JSONObject extraJson;

    private IDownloadDepend downloadDepend;
    private IDownloadListener downloadListener;
    private IDownloadListener listener;
    private INotificationClickCallback notificationClickCallback;
    private IDownloadFileUriProvider uriProvider;
    private IDownloadDiskSpaceHandler diskSpaceHandler;
    private IChunkAdjustCalculator chunkAdjustCalculator;
    private IDownloadMonitorDepend monitorDepend;
    private IChunkCntCalculator chunkCntCalculator;
    private IRetryDelayTimeCalculator retryDelayTimeCalculator;

    private lp extraConfig;
    private AbsNotificationItem notificationItem;

    /**
     * Created eagerly so getCompleteHandlers never returns null before a handler is added. This
     * list is also the lock object in addCompleteHandler, so it must stay the same instance for
     * that locking to mean anything.
     */
    private List<IDownloadCompleteHandler> completeHandlers = new ArrayList<>();

    /**
     * The NonNull annotations are not enforced at run time. A null url is stored as is, while a
     * null context fails at once with a NullPointerException on the next line.
     */
    public DownloadRequestBuilder(@NonNull Context context, @NonNull String url) {
        // Only the application-wide context is kept, so the builder does not hold a reference to a
        // short-lived component such as the Activity that may have been passed in.
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isSupportResume() {
        return supportResume;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public int getExecutorGroup() {
        return executorGroup;
    }

    public String getAuthority() {
        return authority;
    }

    public boolean isSilentInstall() {
        return silentInstall;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isDeleteOnFailure() {
        return deleteOnFailure;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public String getDestDir() {
        return destDir;
    }

    public int getPriority() {
        return priority;
    }

    public long getStartTime() {
        return startTime;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the array itself, so a caller writing into it changes what this builder holds.
     */
    public int[] getChunkRanges() {
        return chunkRanges;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public boolean isInterruptible() {
        return interruptible;
    }

    public IDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Returns the live list that addCompleteHandler locks on. Entries added through this reference
     * bypass the lock as well as the null and duplicate checks.
     */
    public List<IDownloadCompleteHandler> getCompleteHandlers() {
        return completeHandlers;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isChunked() {
        return chunked;
    }

    public boolean isForeground() {
        return foreground;
    }

    public IDownloadDepend getDownloadDepend() {
        return downloadDepend;
    }

    public String getTitle() {
        return title;
    }

    public EnqueueType getEnqueueType() {
        return enqueueType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getSavedName() {
        return savedName;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public INotificationClickCallback getNotificationClickCallback() {
        return notificationClickCallback;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public IDownloadListener getListener() {
        return listener;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isDebug() {
        return debug;
    }

    public IDownloadDiskSpaceHandler getDiskSpaceHandler() {
        return diskSpaceHandler;
    }

    public IDownloadFileUriProvider getUriProvider() {
        return uriProvider;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public IChunkAdjustCalculator getChunkAdjustCalculator() {
        return chunkAdjustCalculator;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    /**
     * Returns the very list object given to setHeaders, or null if none was set.
     */
    public List<HttpHeader> getHeaders() {
        return headers;
    }

    public boolean isNotifyOnComplete() {
        return notifyOnComplete;
    }

    public List<String> getBackupUrls() {
        return backupUrls;
    }

    public lp getExtraConfig() {
        return extraConfig;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public String getAppName() {
        return appName;
    }

    public String getHash() {
        return hash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public AbsNotificationItem getNotificationItem() {
        return notificationItem;
    }

    public String getChannel() {
        return channel;
    }

    public IRetryDelayTimeCalculator getRetryDelayTimeCalculator() {
        return retryDelayTimeCalculator;
    }

    public IDownloadMonitorDepend getMonitorDepend() {
        return monitorDepend;
    }

    public IChunkCntCalculator getChunkCntCalculator() {
        return chunkCntCalculator;
    }

    public DownloadRequestBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequestBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * NonNull is only an annotation here, so a null dir is stored without complaint.
     */
    public DownloadRequestBuilder setDestDir(@NonNull String dir) {
        this.destDir = dir;
        return this;
    }

    public DownloadRequestBuilder setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public DownloadRequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public DownloadRequestBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /**
     * Unlike the other setters, this one returns nothing. It therefore cannot sit inside a call
     * chain and must be its own statement.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public DownloadRequestBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public DownloadRequestBuilder setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public DownloadRequestBuilder setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public DownloadRequestBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public DownloadRequestBuilder setSupportResume(boolean supportResume) {
        this.supportResume = supportResume;
        return this;
    }

    public DownloadRequestBuilder setSavedName(String savedName) {
        this.savedName = savedName;
        return this;
    }

    public DownloadRequestBuilder setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public DownloadRequestBuilder setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
        return this;
    }

    public DownloadRequestBuilder setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
        return this;
    }

    public DownloadRequestBuilder setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public DownloadRequestBuilder setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public DownloadRequestBuilder setSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
        return this;
    }

    public DownloadRequestBuilder setChunked(boolean chunked) {
        this.chunked = chunked;
        return this;
    }

    public DownloadRequestBuilder setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
        return this;
    }

    public DownloadRequestBuilder setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public DownloadRequestBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public DownloadRequestBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DownloadRequestBuilder setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    public DownloadRequestBuilder setNotifyOnComplete(boolean notifyOnComplete) {
        this.notifyOnComplete = notifyOnComplete;
        return this;
    }

    public DownloadRequestBuilder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    /**
     * Priority and timeout start at zero and accept any int, including negatives; no range is
     * checked here.
     */
    public DownloadRequestBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequestBuilder setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Stores the caller's list reference, so adding to that list afterwards also changes this
     * request's headers.
     */
    public DownloadRequestBuilder setHeaders(List<HttpHeader> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * The ExecutorGroup annotation restricts the value only for compile-time checks; any int is
     * accepted at run time.
     */
    public DownloadRequestBuilder setExecutorGroup(@ExecutorGroup int executorGroup) {
        this.executorGroup = executorGroup;
        return this;
    }

    public DownloadRequestBuilder setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        return this;
    }

    public DownloadRequestBuilder setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
        return this;
    }

    public DownloadRequestBuilder setForeground(boolean foreground) {
        this.foreground = foreground;
        return this;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and passing null clears any earlier
     * list.
     */
    public DownloadRequestBuilder setBackupUrls(List<String> backupUrls) {
        this.backupUrls = backupUrls;
        return this;
    }

    public DownloadRequestBuilder setDownloadListener(IDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    /**
     * No check is made against the real file. Zero, the default, stays until this is called, and
     * negative sizes are stored as given.
     */
    public DownloadRequestBuilder setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    /**
     * Passing null here replaces the ENQUEUE_NONE default with null, which getEnqueueType then
     * returns.
     */
    public DownloadRequestBuilder setEnqueueType(EnqueueType enqueueType) {
        this.enqueueType = enqueueType;
        return this;
    }

    public DownloadRequestBuilder setUriProvider(IDownloadFileUriProvider provider) {
        this.uriProvider = provider;
        return this;
    }

    public DownloadRequestBuilder setDiskSpaceHandler(IDownloadDiskSpaceHandler handler) {
        this.diskSpaceHandler = handler;
        return this;
    }

    /**
     * The JSONObject is kept by reference, so values put into it later appear through
     * getExtraJson.
     */
    public DownloadRequestBuilder setExtraJson(JSONObject json) {
        this.extraJson = json;
        return this;
    }

    /**
     * Adds a handler at most once. Null is ignored, and a handler already present, judged by
     * equals through contains, is not added again. For example, adding h, then h again, then null
     * leaves a list of exactly one element. The check and the add sit in one synchronized block on
     * the list, so two threads adding the same handler cannot both pass the contains test and
     * insert it twice.
     */
    public DownloadRequestBuilder addCompleteHandler(IDownloadCompleteHandler handler) {
        synchronized (completeHandlers) {
            if (handler == null || completeHandlers.contains(handler)) {
                // Returning early still hands back this builder, so a chain of calls continues
                // whether or not the handler was added.
                return this;
            }
            completeHandlers.add(handler);
        }
        return this;
    }
}
