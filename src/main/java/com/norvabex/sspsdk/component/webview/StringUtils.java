package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.common.AppContext;
import core.PackageTracker;

/**
 * Text and installed-app checks of the SSP SDK.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Whether the package is installed: the package manager knows it, or the system announced its
     * install while the app runs (PackageTracker; package visibility can hide an app).
     */
    public static boolean isPackageInstalled(String packageName) {
        if (isEmpty(packageName)) {
            return false;
        }
        if (PackageTracker.getInstance().wasAdded(packageName)) {
            return true;
        }
        Context context = AppContext.getAppContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the package is installed and can be opened (it has a launcher activity). */
    public static boolean isAppInstalled(String packageName) {
        if (!isPackageInstalled(packageName)) {
            return false;
        }
        if (PackageTracker.getInstance().wasAdded(packageName)) {
            return true;
        }
        try {
            return AppContext.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Whether a download belongs to no trackable ad: one without an ad id. The SDK neither runs
     * nor reports such downloads.
     */
    public static boolean isSpecialAd(String adId) {
        return TextUtils.isEmpty(adId);
    }
}
