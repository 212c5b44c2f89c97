package com.jaltetor.commonlib.interfacz;

import android.app.Activity;
import android.app.Dialog;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Makes the dialog that asks before downloading on a mobile network (a download begun on Wi-Fi
 * stops when the network changes and asks here). Set on UpgradeConfig through its builder.
 */
public interface INotWifiDialogMaker {

    /** Confirm continues the download on the mobile network, cancel stops it. */
    Dialog makeNotWifiDialog(Activity activity, UpgradeResponse response, IUpgradeDialogClickCallback listener);
}
