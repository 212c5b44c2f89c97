package com.jaltetor.commonlib.interfacz;

import android.app.Activity;
import android.app.Dialog;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Makes the download progress dialog. Set on UpgradeConfig through its builder; the upgrade UI
 * shows the dialog and feeds it the progress.
 */
public interface IDownloadingDialogMaker {

    /** Cancel (not offered for a forced update) stops the download. */
    Dialog makeDownloadingDialog(Activity activity, UpgradeResponse response, boolean force,
                                 IUpgradeDialogClickCallback listener);

    /** Shows the progress in a dialog this maker made; totalSize is -1 while unknown. */
    void updateProgress(Dialog dialog, long currentSize, long totalSize);
}
