package status;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.norvabex.sspsdk.ad.tracking.TrackingEvent;
import com.norvabex.sspsdk.constant.AdEventType;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.e.install.InstallManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.common.AppContext;
import app.common.Logger;
import download.DownloadInfo;
import event.AdEventReporter;
import executor.MainExecutor;

/**
 * Tells everyone what a download task does: the download's listeners (through InstallManager, on
 * the main thread), the SSP (download started, downloaded, with the order's download tracking) and
 * the system installer once the file is complete. Downloaded records stay in the store, so the
 * install of the app is reported when it happens.
 */
public class InstallStatusReporter {
    public static final String FILE_PROVIDER_SUFFIX = ".ssp.fileprovider";

    private final InstallManager manager;

    public InstallStatusReporter(InstallManager manager) {
        this.manager = manager;
    }

    public void onStatusChanged(final DownloadInfo info, final int status, final float progress) {
        info.setStatus(status);
        info.setProgress(progress);
        if (status == 1 && progress <= 0f) {
            report(info, AdEventType.AD_EVENT_DOWNLOAD, TrackingEvent.TRACKING_DOWNLOAD);
        } else if (status == 5) {
            InstallManager.getDownloadStore(manager).put(info);
            report(info, AdEventType.AD_EVENT_DOWNLOADED, TrackingEvent.TRACKING_DOWNLOADED);
            manager.downloadTasks.remove(info.getDownloadId());
            startInstall(info);
        } else if (status == 6) {
            manager.downloadTasks.remove(info.getDownloadId());
        }
        MainExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                InstallStatus s = new InstallStatus(status, progress);
                s.setPackageName(info.getPackageName());
                InstallManager.notifyListeners(manager, info.getDownloadId(), s);
            }
        });
    }

    private static void report(DownloadInfo info, AdEventType type, TrackingEvent event) {
        Map<ExtraKey, Object> extra = new HashMap<>();
        extra.put(ExtraKey.KEY_DOWNLOAD_TYPE, info.getDownloadType());
        AdEventReporter.getInstance().report(info.getDownloadId(), info.getOrderId(), type, extra);
        AdEventReporter.getInstance().reportTunnel(info.getTunnelData(), event);
    }

    /**
     * Hands the downloaded package to the system installer, through the app's file provider
     * (authority: package name + FILE_PROVIDER_SUFFIX, sharing files/qy_download); without that
     * provider the file's own address is given.
     */
    private static void startInstall(DownloadInfo info) {
        Context context = AppContext.getAppContext();
        if (context == null) {
            return;
        }
        try {
            File file = new File(info.getSavePath());
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
            } catch (IllegalArgumentException e) {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.d("ssp_download", "install start failed", e);
        }
    }
}
