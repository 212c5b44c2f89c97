package com.jaltetor.commonlib.interfacz;

import android.app.Activity;
import android.app.Dialog;

/**
 * Makes the loading dialog shown while a manual check runs in an activity. Set on UpgradeConfig
 * through its builder.
 */
public interface ILoadingDialogMaker {

    Dialog makeLoadingDialog(Activity activity);
}
