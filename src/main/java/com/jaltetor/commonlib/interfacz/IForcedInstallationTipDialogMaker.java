package com.jaltetor.commonlib.interfacz;

import android.app.Activity;
import android.app.Dialog;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Makes the tip shown when a forced update was handed to the installer but the user came back
 * without installing it. Set on UpgradeConfig through its builder.
 */
public interface IForcedInstallationTipDialogMaker {

    /** Confirm opens the installer again, cancel leaves the app. */
    Dialog makeForcedInstallationTipDialog(Activity activity, UpgradeResponse response,
                                           IUpgradeDialogClickCallback listener);
}
