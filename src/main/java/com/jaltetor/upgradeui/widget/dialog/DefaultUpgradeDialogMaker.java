package com.jaltetor.upgradeui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogClickCallback;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.NetStateUtils;

/**
 * The upgrade prompt: picture, "发现新版本 V…" (or the server's title), the update notes, and the
 * buttons upgrade / later / ignore this version (install when the package is downloaded; only the
 * confirm button for a forced update). On a mobile network, with the package not yet downloaded,
 * the dialog carries the free-flow confirmation (getFreeFlowConfirmContent), so confirming agrees to
 * download over mobile data.
 */
public class DefaultUpgradeDialogMaker implements IUpgradeDialogMaker {

    public static final int ACCENT_COLOR = Color.parseColor("#3097FD");

    @Override
    public Dialog makeUpgradeDialog(Activity activity, UpgradeResponse response, boolean apkReady, boolean force,
                                    IUpgradeDialogClickCallback listener) {
        UpgradeDialog dialog = new UpgradeDialog(activity, getAccentColor());
        String title = !TextUtils.isEmpty(response.getTitle()) ? response.getTitle()
                : "发现新版本" + (TextUtils.isEmpty(response.getUser_version()) ? "" : " V" + response.getUser_version());
        dialog.setTitleText(title)
                .setMessage(response.getContent())
                .setImageUrl(response.getImage_url())
                .setTip(!apkReady && !NetStateUtils.isWifiNetwork(activity) ? getFreeFlowConfirmContent() : null)
                .setButtons(apkReady ? "立即安装" : "立即升级", force ? null : "以后再说", force ? null : "忽略此版本")
                .setListener(listener);
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The confirmation shown when upgrading would download over mobile data. */
    public String getFreeFlowConfirmContent() {
        return "当前为非WiFi网络，升级将消耗流量";
    }

    protected int getAccentColor() {
        return ACCENT_COLOR;
    }
}
