package com.jaltetor.commonlib.interfacz;

/**
 * Listener for the buttons of the upgrade dialog, handed to UpgradeManager.checkUpdate.
 */
public interface IUpgradeDialogClickCallback {
}
