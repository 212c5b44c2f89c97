package com.melvinex.core.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Device brand checks for features that behave differently on some vendors' systems.
 */
public class BrandUtil {

    public static final String BRAND_HONOR = "honor";

    /**
     * Brand on which the Kuaishou ad SDK is not registered on Android 7.0 to 8.1 (see
     * CloudAdManager).
     */
    public static final String TARGET_BRAND = "oppo";

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.trim();
    }

    /** True when the brand is empty or Honor (any letter case). */
    public static boolean isBlankOrHonor() {
        String brand = getBrand();
        return TextUtils.isEmpty(brand) || BRAND_HONOR.equalsIgnoreCase(brand);
    }

    public static boolean isTargetBrand() {
        return TARGET_BRAND.equalsIgnoreCase(getBrand());
    }
}
