/*
 * Builds the update-check dialog: an UpgradeDialog with only a title and a spinning bar. Passing
 * null for all three buttons hides the whole button row, and an outside touch does not close it.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;

/**
 * "正在检查更新…" with a spinning bar and no buttons.
 */
public class DefaultLoadingDialogMaker implements ILoadingDialogMaker {

    @Override
    public Dialog makeLoadingDialog(Activity activity) {
        UpgradeDialog dialog = new UpgradeDialog(activity, DefaultUpgradeDialogMaker.ACCENT_COLOR);
        dialog.setTitleText("正在检查更新…").setMessage(null).setButtons(null, null, null).showProgress(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
