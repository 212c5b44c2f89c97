/*
 * Lists installed packages from PackageManager, classifies them as system or third-party, and
 * looks up one package's version name or installed state. getPackages is the single query path:
 * MODE_ALL returns the manager's list as is, while MODE_SYSTEM and MODE_THIRD_PARTY filter it
 * through isSystemApp and isThirdPartyApp. PackageManager failures are swallowed and surface as an
 * empty list, an empty string or false.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 包操作工具类
 */
public class PackageUtils {
    public static final int MODE_ALL = 1;
    public static final int MODE_SYSTEM = 2;
    public static final int MODE_THIRD_PARTY = 3;

    /**
     * get All package
     */
    public static List<PackageInfo> getAllPackages(Context context) {
        return getPackages(context, MODE_ALL);
    }

    /**
     * get packages by mode
     */
    public static List<PackageInfo> getPackages(Context context, int mode) {
        List<PackageInfo> infos = Collections.emptyList();

        if (context == null) {
            return infos;
        }

        try {
            final PackageManager pm = context.getPackageManager();
            // Flags 0 asks for basic package info only; if the call throws, infos keeps the empty
            // list from Collections.emptyList().
            infos = pm.getInstalledPackages(0);
        } catch(Exception e) {
        }

        if (mode == MODE_ALL) {
            return infos;
        }

        // A mode value other than the three constants, such as 4, matches neither branch below and
        // yields an empty list.
        List<PackageInfo> packageInfos = new LinkedList<>();
        for (PackageInfo info : infos) {
            ApplicationInfo applicationInfo = info.applicationInfo;
            if (MODE_SYSTEM == mode && isSystemApp(applicationInfo)) {
                packageInfos.add(info);
            } else if (MODE_THIRD_PARTY == mode && isThirdPartyApp(applicationInfo)) {
                packageInfos.add(info);
            }
        }

        return packageInfos;
    }

    /**
     * 获取所有第三方包
     */
    public static List<PackageInfo> getThirdPartyPackages(Context context) {
        return getPackages(context, MODE_THIRD_PARTY);
    }

    /**
     * 判断系统应用
     */
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        if (appInfo == null) {
            return false;
        }
        // True when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set in flags.
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * 判断第三方应用
     */
    public static boolean isThirdPartyApp(ApplicationInfo appInfo) {
        if (appInfo == null) {
            return false;
        }

        // Non-system apps are further excluded by a raw prefix match on the package name, so any
        // name that merely begins with one of the listed strings also returns false.
        boolean isThirdPartyApp = !isSystemApp(appInfo);
        if (isThirdPartyApp) {
            String packageName = appInfo.packageName;
            if (packageName.startsWith("com.huawei")
                    || packageName.startsWith("com.vivo") || packageName.startsWith("com.oppo")
                    || packageName.startsWith("com.miui") || packageName.startsWith("com.gionee")) {
                isThirdPartyApp = false;
            }
        }

        return isThirdPartyApp;
    }

    /**
     * 获取应用版本名
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = "";
        if (context == null || TextUtils.isEmpty(packageName)) {
            return versionName;
        }

        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo appInfo = pm.getPackageInfo(packageName, 0);
            // Catching Throwable covers NameNotFoundException for an unknown package, which yields
            // "".
            versionName = appInfo.versionName;
        } catch (Throwable e) {
            versionName = "";
        }

        return versionName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = false;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // Any found package counts as installed. An unknown package gives false.
            isInstalled = applicationInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstalled;
    }
}
