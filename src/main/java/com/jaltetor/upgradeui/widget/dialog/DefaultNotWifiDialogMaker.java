/*
 * Builds the dialog that asks before downloading over mobile data. It is an UpgradeDialog with a
 * continue button and a pause button that report to the given listener. The package size goes into
 * the message only when it is positive, formatted by UpgradeDialog.formatSize; for example,
 * 5,242,880 bytes reads as 5.0M. The accent colour comes from getAccentColor, which the red-theme
 * subclass overrides.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;

/**
 * Asks whether to go on downloading over mobile data, with the size of the package.
 */
public class DefaultNotWifiDialogMaker implements INotWifiDialogMaker {

    @Override
    public Dialog makeNotWifiDialog(Activity activity, UpgradeResponse response, IUpgradeDialogClickCallback listener) {
        UpgradeDialog dialog = new UpgradeDialog(activity, getAccentColor());
        String size = response.getSize() > 0 ? "（约" + UpgradeDialog.formatSize(response.getSize()) + "）" : "";
        dialog.setTitleText("流量提醒")
                .setMessage("当前为非WiFi网络，继续下载新版本" + size + "将消耗流量，是否继续？")
                .setButtons("继续下载", "暂停下载", null)
                .setListener(listener);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    protected int getAccentColor() {
        return DefaultUpgradeDialogMaker.ACCENT_COLOR;
    }
}
