package com.jaltetor.commonlib.interfacz;

/**
 * Makes the dialog that asks before downloading on a mobile network. Set on UpgradeConfig through its builder; the upgrade UI asks it for the view.
 */
public interface INotWifiDialogMaker {
}
