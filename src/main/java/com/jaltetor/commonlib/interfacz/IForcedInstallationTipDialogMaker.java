package com.jaltetor.commonlib.interfacz;

/**
 * Makes the tip shown when a forced update must be installed. Set on UpgradeConfig through its builder; the upgrade UI asks it for the view.
 */
public interface IForcedInstallationTipDialogMaker {
}
