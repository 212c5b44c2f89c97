/*
 * Builds the download-progress dialog on UpgradeDialog and feeds later byte counts into it.
 * makeDownloadingDialog calls showProgress(false) so that the bar and its text line are visible
 * before the first setProgress. A forced update gets no cancel button and ignores back.
 * updateProgress does nothing for a dialog that is not an UpgradeDialog.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;

/**
 * The download progress: bar, percent and sizes, and a cancel button unless the update is forced.
 */
public class DefaultDownloadingDialogMaker implements IDownloadingDialogMaker {

    @Override
    public Dialog makeDownloadingDialog(Activity activity, UpgradeResponse response, boolean force,
                                        IUpgradeDialogClickCallback listener) {
        UpgradeDialog dialog = new UpgradeDialog(activity, getAccentColor());
        dialog.setTitleText("正在下载新版本" + (response.getUser_version() == null ? "" : " V" + response.getUser_version()))
                .setMessage(null)
                .setButtons(null, force ? null : "取消下载", null)
                .showProgress(false)
                .setListener(listener);
        // A size of 0 or less is passed as -1, which setProgress treats as unknown: the bar spins
        // and shows only the bytes done.
        dialog.setProgress(0, response.getSize() > 0 ? response.getSize() : -1);
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void updateProgress(Dialog dialog, long currentSize, long totalSize) {
        if (dialog instanceof UpgradeDialog) {
            ((UpgradeDialog) dialog).setProgress(currentSize, totalSize);
        }
    }

    /**
     * Theme subclasses override this; the red-theme maker returns its red here.
     */
    protected int getAccentColor() {
        return DefaultUpgradeDialogMaker.ACCENT_COLOR;
    }
}
