/*
 * Reads package facts through PackageManager: this app's version code and name, first install time
 * and manifest meta-data, and another package's label or version code. The install time and the
 * com.huawei.hwid version are cached in static fields and use CloudSdk.getContext(); the other
 * methods take a Context from the caller. Lookups catch their exceptions, print them and fall back
 * to "".
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalbevan.shell.sdk.CloudSdk;

public class PackageInfoUtils {


    /**
     * "unknown" marks the hwid version as not yet looked up; any other value, including "", is
     * returned as cached.
     */
    public static String hwIdVersion = "unknown";

    public static String getFirstInstallTime() {
        // 第一次获得后，不再重新获得
        if (!TextUtils.isEmpty(firstInstallTime)) {
            return firstInstallTime;
        }
        // Storing "" first means a missing context or a failed lookup is not cached, because the
        // empty check above lets the next call retry. A success stores milliseconds since the
        // epoch as a decimal string.
        firstInstallTime = "";
        Context context = CloudSdk.getContext();
        if (null == context) {
            return firstInstallTime;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                long firstInstallTimeLong = pm.getPackageInfo(context.getPackageName(), 0)
                        .firstInstallTime;
                firstInstallTime = String.valueOf(firstInstallTimeLong);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return firstInstallTime;
    }

    //获取版本号
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String pkgName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo pInfo = packageManager.getPackageInfo(pkgName, 0);
                if (pInfo != null) {
                    // From API 28 getLongVersionCode is used; it puts versionCodeMajor in the
                    // upper 32 bits, so with a major of 0 and a versionCode of 42 both branches
                    // give "42".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return String.valueOf(pInfo.getLongVersionCode());
                    } else {
                        return String.valueOf(pInfo.versionCode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppLabel(Context context, String pkgName) {
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                    if (applicationInfo != null) {
                        return applicationInfo.loadLabel(packageManager).toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取华为hwid应用的版本号
     */
    public static String getHwIdVersion() {
        if (!TextUtils.equals(hwIdVersion, "unknown")) {
            return hwIdVersion;
        }
        Context context = CloudSdk.getContext();
        if (null == context) {
            // A missing context returns "" without touching hwIdVersion, so the lookup runs again
            // once a context exists.
            return "";
        }
        try {
            // If the package is not installed, getPackageVersionCode returns "", which replaces
            // "unknown", so later calls return "" without checking again.
            hwIdVersion = getPackageVersionCode(context, "com.huawei.hwid");
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return hwIdVersion;
    }


    //获取版本名
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String pkgName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo pInfo = packageManager.getPackageInfo(pkgName, 0);
                if (pInfo != null) {
                    // versionName is returned as stored and can be null when the package declares
                    // none.
                    return pInfo.versionName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取应用的版本号
    public static String getPackageVersionCode(Context context, String pkg) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo pInfo = packageManager.getPackageInfo(pkg, 0);
                if (pInfo != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return String.valueOf(pInfo.getLongVersionCode());
                    } else {
                        return String.valueOf(pInfo.versionCode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMetaData(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                // GET_META_DATA is needed to fill metaData; without it the Bundle is null.
                ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null && info.metaData.containsKey(key)) {
                    // String.valueOf turns non-string meta-data into text; for example, an integer
                    // 5 gives "5".
                    return String.valueOf(info.metaData.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Cache for getFirstInstallTime; null or "" means no successful read yet.
     */
    public static String firstInstallTime;

}
