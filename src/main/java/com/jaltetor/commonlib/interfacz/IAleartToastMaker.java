package com.jaltetor.commonlib.interfacz;

/**
 * Makes the alert toast of the upgrade flow. Set on UpgradeConfig through its builder; the upgrade UI asks it for the view.
 */
public interface IAleartToastMaker {
}
