package com.jaltetor.commonlib.interfacz;

/**
 * Listener for the progress of an upgrade run, handed to UpgradeManager.checkUpdate. Every run that
 * started ends with either onFinishUpgrade or onErrorUpgrade.
 */
public interface IUpgradeCallback {

    /** A check has started. */
    void onStartUpgrade();

    /** The run is over: no update, the prompt was closed, or the package went to the installer. */
    void onFinishUpgrade();

    /** The run failed; code is one of UpdateConstant.ErrorCode. */
    void onErrorUpgrade(int code, String msg);
}
