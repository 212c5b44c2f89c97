package com.jaltetor.upgradeui.widget.theme;

import com.jaltetor.upgradeui.widget.dialog.DefaultNotWifiDialogMaker;

/**
 * The mobile-data question in the red theme.
 */
public class RedThemeNotWifiDialogMaker extends DefaultNotWifiDialogMaker {

    @Override
    protected int getAccentColor() {
        return RedThemeUpgradeDialogMaker.RED;
    }
}
