package com.norvabex.sspsdk.e.install;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.common.AppContext;
import app.common.Logger;

import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ExtraKey;

import download.DownloadInfo;
import download.DownloadScheduler;
import download.DownloadStore;
import download.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import event.AdEventReporter;
import status.InstallPolicy;
import status.InstallStatus;
import status.InstallStatusReporter;
import executor.MainExecutor;

import ui.ToastUtils;

/**
 * Manages app download tasks and their install status.
 * Registers a broadcast receiver for package installation events
 * and notifies registered callbacks of status changes.
 */
public class InstallManager {

    public static volatile InstallManager instance;

    // Map to store listeners for each key
    public final Map<String, List<WeakReference<InstallCallback>>> listeners = new HashMap<>();
    /**
     * Guards every access to listeners. The map itself is a plain HashMap.
     */
    public final int[] listenerLock = new int[0];

    // Map to store ongoing download tasks
    public final Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<>();

    public final PackageReceiver.PackageListener packageListener = new PackageReceiver.PackageListener() {
    };

    public final DownloadStore downloadStore;

    public InstallManager() {
        downloadStore = DownloadStore.create(AppContext.getAppContext());

        registerPackageReceiver();

        MainExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The instance is passed directly rather than through getInstance(),
                        // because the static field is assigned only after this constructor
                        // returns.
                        checkInstalledApps(InstallManager.this);
                    }
                }
        );
    }

    /**
     * Returns the single instance of InstallManager.
     */
    public static InstallManager getInstance() {
        // Double-checked locking. It relies on instance being volatile so other threads never see
        // a half-built manager.
        if (instance == null) {
            synchronized (InstallManager.class) {
                if (instance == null) {
                    instance = new InstallManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return download status code.
     */
    public int getDownloadState(@NonNull DownloadInfo downloadInfo) {
        downloadInfo.refresh();
        String adId = downloadInfo.getDownloadId();
        if (StringUtils.isSpecialAd(adId)) {
            return 6;
        }

        String packageName = downloadInfo.getPackageName();
        if (StringUtils.isPackageInstalled(packageName)) {
            // Already installed
            return 7;
        }

        // The status is set before enqueueing. A refused enqueue returns 6 but leaves this status
        // in place.
        downloadInfo.setStatus(9);

        // Hand the download over to the scheduler
        if (!DownloadScheduler.enqueue(downloadInfo.getUrl(), downloadInfo.getSavePath(), downloadInfo)) {
            return 6;
        }

        return 1;
    }

    /**
     * Checks installed apps and reports their installation.
     */
    public static void checkInstalledApps(InstallManager installManager) {
        ArrayList<DownloadInfo> all = installManager.downloadStore.getAll();
        for (DownloadInfo info : all) {
            String packageName = info.getPackageName();
            int downloadType = info.getDownloadType();
            if (StringUtils.isPackageInstalled(packageName)) {
                int installEventType = info.getInstallEventType();
                // Install event types 0 and 5 are reported only if allowed
                if (installEventType != 0 && installEventType != 5
                        || InstallPolicy.isAllowed()
                ) {
                    // The record is removed before reporting, so the package receiver cannot
                    // report the same install again.
                    installManager.downloadStore.remove(packageName);
                    // Report the installation
                    Map<ExtraKey, Object> extra = new HashMap<>();
                    extra.put(ExtraKey.KEY_DOWNLOAD_TYPE, downloadType);
                    extra.put(ExtraKey.KEY_INSTALL_EVENT_TYPE, installEventType);
                    AdEventReporter.getInstance().report(info.getDownloadId(),
                            info.getOrderId(), AdEventType.AD_EVENT_INSTALLED, extra);
                }
            }
        }
    }

    /**
     * Registers the callback and returns the current download status.
     */
    public InstallStatus queryDownloadStatus(
            @NonNull DownloadInfo downloadInfo, InstallCallback callback) {
        if (downloadInfo == null) {
            return null;
        }
        String adId = downloadInfo.getDownloadId();

        if (StringUtils.isSpecialAd(adId)) {
            return new InstallStatus(6, 0f);
        }

        // Check if the app is installed
        if (StringUtils.isPackageInstalled(downloadInfo.getPackageName())) {
            return new InstallStatus(7, 0f);
        }

        // Register a listener for download status
        synchronized (listenerLock) {
            List<WeakReference<InstallCallback>> listeners = this.listeners.get(adId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                listeners.add(new WeakReference<>(callback));
                this.listeners.put(adId, listeners);
            } else {
                listeners.add(new WeakReference<>(callback));
            }
        }

        // A live task's status takes priority over the stored record.
        DownloadTask task = downloadTasks.get(adId);
        if (task != null) {
            // Return current task status and progress
            return new InstallStatus(task.getStatus(), task.getProgress());
        } else {
            // Check if download info exists
            DownloadInfo info = downloadStore.get(adId);
            if (info != null && info.getInstallEventType() != 0 && info.getInstallEventType() != 5) {
                // A stored record with download type 3 or above always reads as status 0.
                if (info.getDownloadType() >= 3) {
                    return new InstallStatus(0, 0f);
                }

                if (info.getStatusCode() == 5) {
                    return new InstallStatus(5, 100f);
                }
                return new InstallStatus(2, info.getProgress());
            }

            return new InstallStatus(0, 0f);

        }

    }

    /**
     * Unregisters a listener for install status updates.
     */
    public void unregisterListener(@NonNull DownloadInfo info, InstallCallback callback) {
        if (info == null) {
            return;
        }
        String adUuid = info.getDownloadId();
        if (StringUtils.isSpecialAd(adUuid)) {
            return;
        }

        synchronized (listenerLock) {
            // Retrieve listeners for the specified ad ID
            List<WeakReference<InstallCallback>> listeners = InstallManager.this.listeners.get(adUuid);
            if (listeners == null || listeners.isEmpty()) {
                return; // No listeners registered, return
            }

            Iterator<WeakReference<InstallCallback>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<InstallCallback> ref = iterator.next();
                // Matches by identity and removes only the first entry, so a callback registered
                // twice needs two calls.
                if (ref.get() == callback) {
                    iterator.remove(); // Safely remove using iterator
                    break; // Stop searching once the callback is removed
                }
            }
        }
    }


    /**
     * Pauses a running download task, otherwise starts or resumes it.
     */
    public boolean toggleDownload(@NonNull DownloadInfo downloadInfo) {
        DownloadTask task = downloadTasks.get(downloadInfo.getDownloadId());
        if (task != null) {
            if (task.getStatus() == 1) {
                ToastUtils.show(AppContext.getAppContext(), "下载暂停", Toast.LENGTH_LONG);
                task.pause();
            } else {

                ToastUtils.show(AppContext.getAppContext(), "应用下载中", Toast.LENGTH_LONG);
                task.start();
            }
            task.getStatus();
        } else {
            DownloadTask newTask = new DownloadTask(AppContext.getAppContext(), downloadInfo, new InstallStatusReporter(this));
            // Save download task to downloadTasks using adId as key
            downloadTasks.put(downloadInfo.getDownloadId(), newTask);
            newTask.start();
        }
        // Always returns true.
        return true;
    }


    /**
     * Cancels and removes the download task.
     */
    public static void removeDownload(InstallManager manager, String adUuid) {
        DownloadTask downloadTask = manager.downloadTasks.get(adUuid);
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        manager.downloadTasks.remove(adUuid);
    }

    /**
     * Notifies all registered listeners of the new install status.
     */
    public static void notifyListeners(InstallManager manager, String key,
                                       InstallStatus status) {
        // Callbacks run while listenerLock is held. They are called from a copy of the list, so a
        // callback may register or unregister for the same key during this call.
        synchronized (manager.listenerLock) {
            List<WeakReference<InstallCallback>> holders = manager.listeners.get(key);
            if (holders != null && !holders.isEmpty()) {

                for (WeakReference<InstallCallback> holderRef : new ArrayList<>(holders)) {
                    InstallCallback installCallback = holderRef.get();
                    if (installCallback != null) {
                        installCallback.onStatusChanged(status);
                    } else {
                        // Clean up callbacks that are no longer alive
                        holders.remove(holderRef);
                    }
                }

            } else {
                manager.listeners.size();
            }
        }
    }

    public static DownloadStore getDownloadStore(InstallManager manager) {
        return manager.downloadStore;
    }

    /**
     * Registers a broadcast receiver to listen for package install/uninstall events.
     */
    public final void registerPackageReceiver() {
        PackageReceiver receiver = new PackageReceiver();
        receiver.setListener(packageListener);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a "package:" URI. Without this scheme the filter matches
            // none of them.
            intentFilter.addDataScheme("package"); // Listen for package changes
            AppContext.getAppContext().registerReceiver(receiver, intentFilter);

        } catch (Exception ex) {
            Logger.d("ssp_receiver", "register install re ex:", ex);
        }
    }

    /**
     * Callback interface for install status changes.
     */
    public interface InstallCallback {
        void onStatusChanged(InstallStatus status);
    }
}
