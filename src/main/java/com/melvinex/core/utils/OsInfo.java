package com.melvinex.core.utils;

import app.device.DeviceUtils;

/**
 * The operating system the app runs on, as sent in request headers and behaviour reports.
 */
public class OsInfo {

    /** Platform id of the behaviour reports. */
    public static final String PLATFORM_ANDROID = "android";

    /** OS name of the request headers: "Android" (shared with the ad requests' device info). */
    public static String getOsName() {
        return DeviceUtils.getOsName();
    }

    public static String getPlatform() {
        return PLATFORM_ANDROID;
    }
}
