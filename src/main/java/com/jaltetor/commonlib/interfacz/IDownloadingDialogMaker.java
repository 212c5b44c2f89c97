package com.jaltetor.commonlib.interfacz;

/**
 * Makes the download progress dialog. Set on UpgradeConfig through its builder; the upgrade UI asks it for the view.
 */
public interface IDownloadingDialogMaker {
}
