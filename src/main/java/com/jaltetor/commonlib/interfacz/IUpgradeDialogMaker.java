package com.jaltetor.commonlib.interfacz;

import android.app.Activity;
import android.app.Dialog;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Makes the upgrade prompt dialog. Set on UpgradeConfig through its builder; the upgrade UI asks it
 * for the dialog and shows it.
 */
public interface IUpgradeDialogMaker {

    /**
     * @param apkReady the new package is already downloaded, so confirm installs it
     * @param force    a forced update: the dialog cannot be cancelled or ignored
     * @param listener receives the buttons
     */
    Dialog makeUpgradeDialog(Activity activity, UpgradeResponse response, boolean apkReady, boolean force,
                             IUpgradeDialogClickCallback listener);
}
