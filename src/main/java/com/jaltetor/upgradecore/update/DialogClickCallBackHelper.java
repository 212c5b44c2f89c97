package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;

/**
 * Holds the host's IUpgradeDialogClickCallback of the current run (UpgradeManager.checkUpdate sets
 * it, null included) and passes the upgrade prompt's buttons on to it.
 */
public final class DialogClickCallBackHelper {

    private static volatile IUpgradeDialogClickCallback clickCallback;

    private DialogClickCallBackHelper() {
    }

    public static void setUpgradeClickCallback(IUpgradeDialogClickCallback callback) {
        clickCallback = callback;
    }

    public static void onConfirmClick() {
        IUpgradeDialogClickCallback callback = clickCallback;
        if (callback != null) {
            callback.onConfirmClick();
        }
    }

    public static void onCancelClick() {
        IUpgradeDialogClickCallback callback = clickCallback;
        if (callback != null) {
            callback.onCancelClick();
        }
    }

    public static void onIgnoreClick() {
        IUpgradeDialogClickCallback callback = clickCallback;
        if (callback != null) {
            callback.onIgnoreClick();
        }
    }
}
