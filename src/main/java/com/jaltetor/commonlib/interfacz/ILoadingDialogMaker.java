package com.jaltetor.commonlib.interfacz;

/**
 * Makes the loading dialog shown while checking. Set on UpgradeConfig through its builder; the upgrade UI asks it for the view.
 */
public interface ILoadingDialogMaker {
}
