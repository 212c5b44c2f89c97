package action;

import android.os.Handler;
import android.os.Looper;

import com.norvabex.sspsdk.e.install.InstallManager;
import com.norvabex.sspsdk.widget.DownloadButtonView;

import download.DownloadInfo;
import status.InstallStatus;

/**
 * Binds a download button to the download of its ad's app (by the download url and package): while
 * the button is on screen it shows the download's state and progress ("已下载 N%", "立即安装",
 * "打开应用" ...). A second listener, when given, hears the same states.
 */
public class ActionBinder implements DownloadButtonView.Listener,
        InstallManager.InstallCallback {

    private final DownloadButtonView button;
    private final InstallManager.InstallCallback extraCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadInfo downloadInfo;

    public ActionBinder(DownloadButtonView button, InstallManager.InstallCallback extraCallback) {
        this.button = button;
        this.extraCallback = extraCallback;
    }

    /** The download this button shows: its url and the app's package name. */
    public void bind(String url, String packageName) {
        downloadInfo = DownloadInfo.forUrl(url, packageName);
    }

    @Override
    public void addButton(DownloadButtonView view) {
        if (downloadInfo == null) {
            return;
        }
        InstallStatus status = InstallManager.getInstance().queryDownloadStatus(downloadInfo, this);
        if (status != null) {
            apply(view, status);
        }
    }

    @Override
    public void removeButton(DownloadButtonView view) {
        if (downloadInfo != null) {
            InstallManager.getInstance().unregisterListener(downloadInfo, this);
        }
    }

    @Override
    public void onStatusChanged(final InstallStatus status) {
        if (status == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                apply(button, status);
            }
        });
        if (extraCallback != null) {
            extraCallback.onStatusChanged(status);
        }
    }

    private static void apply(DownloadButtonView view, InstallStatus status) {
        if (view == null) {
            return;
        }
        // 9 (handed to the system downloader) shows as downloading.
        int state = status.getStatus() == 9 ? 1 : status.getStatus();
        if (state == 1) {
            view.setProgress((int) status.getProgress());
        }
        view.setState(state, true);
        view.invalidate();
    }
}
