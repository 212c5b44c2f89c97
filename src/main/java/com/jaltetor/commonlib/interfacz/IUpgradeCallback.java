package com.jaltetor.commonlib.interfacz;

/**
 * Listener for the progress of an upgrade run, handed to UpgradeManager.checkUpdate.
 */
public interface IUpgradeCallback {
}
