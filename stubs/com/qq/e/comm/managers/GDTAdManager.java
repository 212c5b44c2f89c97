// Stand-in for the GDT SDK's ad manager (com.qq.e.comm.managers, from GDTAdSdk.getGDTAdManger()): the
// buyer id and SDK info sent with bidding requests, and the dialog offering to install or open apps that
// ads downloaded. The stand-in's ads download nothing, so there is never such an app and no dialog.
package com.qq.e.comm.managers;

import java.util.Map;

public class GDTAdManager {
    /** Result of showOpenOrInstallAppDialog: no dialog was shown. */
    public static final int DIALOG_NOT_SHOWN = 0;

    public interface AppDialogClickListener {
        void onButtonClick(int buttonId);
    }

    GDTAdManager() {
    }

    public String getBuyerId(Map<String, Object> params) {
        return "gdt-buyer:" + GDTAdSdk.appId();
    }

    public String getSDKInfo(String posId) {
        return "gdt-sdkinfo:" + GDTAdSdk.appId() + ":" + posId;
    }

    public int showOpenOrInstallAppDialog(AppDialogClickListener listener) {
        return DIALOG_NOT_SHOWN;
    }
}
