/*
 * Turns system package-added and package-removed broadcasts into SDK install handling. onReceive
 * passes the package name and action to a PackageListener. InstallManager's listener overrides
 * nothing, so the default onPkgChanged runs: it looks up the stored download record, reports the
 * install, cancels the download task and notifies status callbacks, then updates PackageTracker.
 */
package com.norvabex.sspsdk.e.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ExtraKey;

import download.DownloadInfo;

import java.util.HashMap;

import core.PackageTracker;
import event.AdEventReporter;
import status.InstallPolicy;
import status.InstallStatus;

/**
 * Broadcast receiver for handling package installation and uninstallation events.
 */
public class PackageReceiver extends BroadcastReceiver {

    /**
     * InstallManager sets this before it registers the receiver; while it is null, broadcasts are
     * ignored.
     */
    public PackageListener listener;

    /**
     * Sets the listener for package events.
     */
    public void setListener(PackageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null && listener != null) {
                // For a data URI such as "package:com.example.app", the scheme-specific part is
                // the bare package name.
                String pkg = uri.getSchemeSpecificPart(); // Get package name
                listener.onPkgChanged(context, pkg, intent.getAction());
            }
        }
    }

    /**
     * Listener interface for package events.
     */
    public interface PackageListener {

        default void onPkgChanged(Context context, String packageName, String action) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                DownloadInfo downloadInfo = InstallManager.getDownloadStore(InstallManager.getInstance())
                        .get(packageName);
                // Code 7 is the same installed code that InstallManager.queryDownloadStatus
                // returns for an app that is already installed.
                InstallStatus status = new InstallStatus(7, 0.0F);
                status.setPackageName(packageName);
                if (downloadInfo != null) {
                    String adId = downloadInfo.getDownloadId();
                    int installEventType = downloadInfo.getInstallEventType();

                    // Install event types 0 and 5 are reported only if allowed
                    if (installEventType == 0
                            || installEventType == 5) {
                        if (!InstallPolicy.isAllowed()) {
                            // Returning here also skips listener notification and the
                            // PackageTracker call below, and it leaves the stored record in place.
                            return;
                        }
                    }

                    // From here on, the download id rather than the package name keys the store
                    // removal, the task cancel and the listener notification.
                    InstallManager.getDownloadStore(InstallManager.getInstance()).remove(adId);
                    // Report installation success
                    HashMap<ExtraKey, Object> extra = new HashMap<>();
                    extra.put(ExtraKey.KEY_DOWNLOAD_TYPE, downloadInfo.getDownloadType());
                    extra.put(ExtraKey.KEY_INSTALL_EVENT_TYPE, downloadInfo.getInstallEventType());
                    AdEventReporter.getInstance().report(downloadInfo.getDownloadId(),
                            downloadInfo.getOrderId(), AdEventType.AD_EVENT_INSTALLED, extra);
                    InstallManager.removeDownload(InstallManager.getInstance(), adId);
                    InstallManager.notifyListeners(InstallManager.getInstance(), adId, status);
                } else {
                    // Without a stored record, callbacks registered under the package name itself
                    // are notified.
                    InstallManager.notifyListeners(InstallManager.getInstance(), packageName, status);
                }

                // Notify package event listener
                PackageTracker.getInstance().onPackageAdded(packageName);

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

                // A removal only updates PackageTracker; download records and tasks are not
                // touched.
                PackageTracker.getInstance().onPackageRemoved(packageName);
            }

        }
    }
}
