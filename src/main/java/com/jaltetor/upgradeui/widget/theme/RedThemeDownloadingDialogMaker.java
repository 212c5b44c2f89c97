package com.jaltetor.upgradeui.widget.theme;

import com.jaltetor.upgradeui.widget.dialog.DefaultDownloadingDialogMaker;

/**
 * The download progress in the red theme.
 */
public class RedThemeDownloadingDialogMaker extends DefaultDownloadingDialogMaker {

    @Override
    protected int getAccentColor() {
        return RedThemeUpgradeDialogMaker.RED;
    }
}
