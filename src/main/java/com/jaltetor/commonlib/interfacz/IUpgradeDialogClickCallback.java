package com.jaltetor.commonlib.interfacz;

/**
 * Listener for the buttons of the upgrade dialogs, handed to UpgradeManager.checkUpdate. The
 * dialog makers report their buttons through it as well.
 */
public interface IUpgradeDialogClickCallback {

    /** The confirm button: upgrade, continue or install. */
    void onConfirmClick();

    /** The cancel button, or the dialog closed with back. */
    void onCancelClick();

    /** The "ignore this version" button. */
    void onIgnoreClick();
}
