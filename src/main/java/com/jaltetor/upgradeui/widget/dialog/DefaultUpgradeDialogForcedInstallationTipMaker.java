/*
 * Builds the dialog that says this version must be installed. Install is the confirm button and
 * exit is the cancel button, and both report to the listener. Back and outside touches are both
 * turned off, so the user leaves it only through one of the two buttons. The accent colour comes
 * from getAccentColor, which the red-theme subclass overrides.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IForcedInstallationTipDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;

/**
 * Tells the user the new version must be installed to go on: install, or leave the app.
 */
public class DefaultUpgradeDialogForcedInstallationTipMaker implements IForcedInstallationTipDialogMaker {

    @Override
    public Dialog makeForcedInstallationTipDialog(Activity activity, UpgradeResponse response,
                                                  IUpgradeDialogClickCallback listener) {
        UpgradeDialog dialog = new UpgradeDialog(activity, getAccentColor());
        dialog.setTitleText("温馨提示")
                .setMessage("本次为重要版本更新，需安装新版本后才能继续使用")
                .setButtons("立即安装", "退出应用", null)
                .setListener(listener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    protected int getAccentColor() {
        return DefaultUpgradeDialogMaker.ACCENT_COLOR;
    }
}
