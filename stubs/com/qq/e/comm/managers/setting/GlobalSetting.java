// Stand-in for com.qq.e.comm.managers.setting.GlobalSetting (GDT SDK): global switches, kept here.
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {
    private static volatile boolean sCollectAppInstallStatus = true;

    private GlobalSetting() {
    }

    /**
     * The value is only stored and nothing here reads it, while the GDT SDK acts on it.
     */
    public static void setEnableCollectAppInstallStatus(boolean enable) {
        sCollectAppInstallStatus = enable;
    }

    public static boolean isEnableCollectAppInstallStatus() {
        return sCollectAppInstallStatus;
    }
}
