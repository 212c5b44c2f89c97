/*
 * Recolours the forced-installation tip with the red theme's colour. Its text, buttons and
 * non-cancelable behaviour stay those of the parent.
 */
package com.jaltetor.upgradeui.widget.theme;

import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogForcedInstallationTipMaker;

/**
 * The forced-installation tip in the red theme.
 */
public class RedUpgradeDialogForcedInstallationTipMaker extends DefaultUpgradeDialogForcedInstallationTipMaker {

    @Override
    protected int getAccentColor() {
        return RedThemeUpgradeDialogMaker.RED;
    }
}
