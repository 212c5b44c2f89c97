package download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.norvabex.sspsdk.component.webview.StringUtils;

import java.io.File;

import app.common.AppContext;
import app.common.Logger;

/**
 * Hands a download to the system's DownloadManager (downloads whose type asks for the system
 * downloader). The request is kept in the store with its state (9, handed over).
 */
public class DownloadScheduler {

    /** false when the system downloader is not available or refuses the request. */
    public static boolean enqueue(String url, String savePath, DownloadInfo info) {
        Context context = AppContext.getAppContext();
        if (context == null || StringUtils.isEmpty(url) || StringUtils.isEmpty(savePath)) {
            return false;
        }
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return false;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The system downloader writes to no app's private files, so the file goes under the
            // same name to the app's external files.
            request.setDestinationInExternalFilesDir(context, DownloadInfo.DIR_NAME, new File(savePath).getName());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(info.getPackageName());
            manager.enqueue(request);
            DownloadStore.create(context).put(info);
            return true;
        } catch (RuntimeException e) {
            Logger.d("ssp_download", "system download refused: " + url, e);
            return false;
        }
    }
}
