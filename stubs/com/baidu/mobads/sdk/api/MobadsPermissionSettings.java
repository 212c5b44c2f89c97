// Stand-in for com.baidu.mobads.sdk.api.MobadsPermissionSettings (BD SDK): the privacy permissions the host
// grants the SDK. The stand-in SDK reads no device data; the grants are kept and can be read back.
package com.baidu.mobads.sdk.api;

public final class MobadsPermissionSettings {
    private static volatile boolean sAppList = true;
    private static volatile boolean sStorage = true;
    private static volatile boolean sReadDeviceId = true;
    private static volatile boolean sLocation = true;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionAppList(boolean granted) {
        sAppList = granted;
    }

    public static void setPermissionStorage(boolean granted) {
        sStorage = granted;
    }

    public static void setPermissionReadDeviceID(boolean granted) {
        sReadDeviceId = granted;
    }

    public static void setPermissionLocation(boolean granted) {
        sLocation = granted;
    }

    public static boolean getPermissionAppList() {
        return sAppList;
    }

    public static boolean getPermissionStorage() {
        return sStorage;
    }

    public static boolean getPermissionReadDeviceID() {
        return sReadDeviceId;
    }

    public static boolean getPermissionLocation() {
        return sLocation;
    }
}
