package app.common;

import android.os.Build;

import app.util2.RomUtils;

/**
 * Version of the Android system and of the vendor ROM running on top of it.
 */
public class SystemInfo {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /** API level of the system, e.g. 29 on Android 10. */
    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /** Release name of the system, e.g. "10". */
    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** Version of the vendor ROM, e.g. "10.1.0" on EMUI; "" when the property is not set. */
    public static String getOsRoomVersionCode() {
        return RomUtils.getRom().getVersion();
    }

    /** Name of the vendor ROM, e.g. "EMUI" or "MIUI"; "unknow" for an unknown ROM. */
    public static String getOsRoomVersionName() {
        return RomUtils.getRom().getName();
    }
}
