/*
 * Recolours the default upgrade prompt red by overriding getAccentColor. RED is also used by the
 * other red-theme makers.
 */
package com.jaltetor.upgradeui.widget.theme;

import android.graphics.Color;

import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

/**
 * The upgrade prompt in the red theme (UpgradeConfig.THEME_DIALOG_UPGRADE_RED).
 */
public class RedThemeUpgradeDialogMaker extends DefaultUpgradeDialogMaker {

    public static final int RED = Color.parseColor("#F2453D");

    @Override
    protected int getAccentColor() {
        return RED;
    }
}
