package com.melvinex.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.device.DeviceUtils;
import app.util2.OaidProvider;

/**
 * Device and user ids sent with every API request. The uid and uuid are the ones the statistics SDK
 * (WLB) assigned to this install; the framework reads them reflectively, as the plugin host does,
 * so it does not depend on that SDK. They are "" until the SDK has set them up.
 */
public class DeviceInfoUtil {

    public static final String WLB_INFO_CLASS = "com.statistic2345.WlbInfoUtils";

    public static String wlbUid = "";
    public static String wlbUUid = "";

    public static Context getContext() {
        return AppContextUtil.getApplication();
    }

    /** The statistics uid of this install, "" while unknown. Kept once found. */
    public static String getWlbUid() {
        if (TextUtils.isEmpty(wlbUid)) {
            wlbUid = readWlbId("getWlbUid");
        }
        return wlbUid;
    }

    /** The statistics uuid of this install, "" while unknown. Kept once found. */
    public static String getWlbUUid() {
        if (TextUtils.isEmpty(wlbUUid)) {
            wlbUUid = readWlbId("getWlbUUid");
        }
        return wlbUUid;
    }

    /** The user id of this install for H5 pages: the statistics uid. */
    public static String getUid() {
        return getWlbUid();
    }

    public static String getOaid() {
        return OaidProvider.getOaid();
    }

    public static String getAndroidId() {
        return nonNull(DeviceUtils.getAndroidId(getContext()));
    }

    public static String getImei() {
        return nonNull(DeviceUtils.getImei(getContext()));
    }

    public static String getImsi() {
        return nonNull(DeviceUtils.getImsi(getContext()));
    }

    /** The Wi-Fi MAC address with colons, e.g. "02:00:00:00:00:00". */
    public static String getMac() {
        return nonNull(DeviceUtils.getWifiMac(getContext()));
    }

    /** Calls WlbInfoUtils.&lt;method&gt;(Context, String default); "" when the SDK is absent. */
    public static String readWlbId(String method) {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        try {
            Class<?> cls = Class.forName(WLB_INFO_CLASS);
            Method m = cls.getDeclaredMethod(method, Context.class, String.class);
            return nonNull((String) m.invoke(null, context, ""));
        } catch (Throwable e) {
            return "";
        }
    }

    public static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
