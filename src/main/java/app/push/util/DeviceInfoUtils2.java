/*
 * Static helpers that read details of this app or another installed package from PackageManager:
 * package name, label, icon, version code and manifest meta-data, plus the Android ID and a
 * file-provider authority string. Each helper checks for a null context and turns lookup failures
 * into an empty string, null or 0 rather than throwing. The version-code helpers share
 * getPackageInfoFor. getCachedAppLabel keeps the label in the static appLabel field, which every
 * caller shares.
 */
package app.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 1、获取手机的一些信息
 *
 */
public class DeviceInfoUtils2 {
    /**
     * Cache filled by getCachedAppLabel; it stays empty, and the lookup is retried, for as long as
     * lookups fail.
     */
    public static CharSequence appLabel = null;

    /**
     * 获取应用包名，若没获取到，返回空字符串
     */
    public static String getPackageName(Context context) {
        String pName = "";
        if (context == null) {
            return pName;
        }
        try {
            PackageManager pManager = context.getPackageManager();
            if (null != pManager) {
                // The name is read back from the PackageInfo of the context's own package, so a
                // failed lookup leaves the empty default.
                PackageInfo pInfo = pManager.getPackageInfo(
                        context.getPackageName(), 0);
                if (null != pInfo) {
                    pName = pInfo.packageName;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pName;
    }

    /**
     * 获取应用名称
     *
     * @see {@link DeviceInfoUtils2#getCachedAppLabel}
     */
    public static CharSequence getAppLabel(Context context, String pName) {
        if (context == null || TextUtils.isEmpty(pName)) {
            return "";
        }

        Context appContext = context.getApplicationContext();
        if (null != pName) {
            try {
                PackageManager pm = appContext.getPackageManager();
                // loadLabel falls back to the package name when the app sets no label. Any lookup
                // failure, including an unknown package, returns an empty label.
                ApplicationInfo info = pm.getApplicationInfo(pName, 0);

                return info.loadLabel(pm);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return "";
            }
        }
        return "";
    }

    public static CharSequence getCachedAppLabel(Context context) {
        // Only an empty cache triggers a lookup, so a failed lookup that returned empty is retried
        // on the next call. Callers on different threads may each run the lookup.
        if(TextUtils.isEmpty(appLabel)) {
            appLabel = getAppLabel(context, getPackageName(context));
        }
        return appLabel;
    }

    public static Drawable getAppIcon(Context context, String pName) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        if (null != pName) {
            try {
                PackageManager pm = appContext.getPackageManager();
                // Returns null for a null context, a null name or a missing package. loadIcon
                // itself supplies a default icon when the app defines none.
                ApplicationInfo info = pm.getApplicationInfo(pName, 0);
                return info.loadIcon(pm);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        }
        return null;
    }

    /**
     * 获得版本号
     */
    public static int getVersionCode(Context c) {
        if (c == null) {
            return 0;
        }
        Context appContext = c.getApplicationContext();
        int verCode = 0;
        // Flags 0 are enough because only versionCode is read; a failed lookup gives 0.
        PackageInfo pkg = getPackageInfo3(appContext);
        if (pkg != null) {
            verCode = pkg.versionCode;
        }
        return verCode;
    }

    /**
     * 获取AndroidID
     */
    public static String getAndroidId(Context context) {
        return context == null ? "" : Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 检查是否安装对应的apk应用
     */
    public static boolean isPackageInstalled(Context context, String pName) {
        boolean installed = false;
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(pName)) {
            return false;
        }
        try {
            // Whether the package exists is judged only by whether getPackageInfo throws: a
            // missing package throws NameNotFoundException, which is caught and gives false.
            context.getPackageManager().getPackageInfo(pName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public static int getVersionCodeOf(Context context, String apkPackageName) {
        if (context == null) {
            return 0;
        }
        if (TextUtils.isEmpty(apkPackageName)) {
            return 0;
        }
        Context appContext = context.getApplicationContext();
        int verCode = 0;
        // A package that is not installed gives 0, so 0 also stands for an unknown version.
        PackageInfo pkg = getPackageInfoFor(appContext, apkPackageName, 0);
        if (pkg != null) {
            verCode = pkg.versionCode;
        }
        return verCode;
    }

    public static String getMetaDataValue(Context context, String key) {
        String metaDataValue = "";
        if (null == context) {
            return metaDataValue;
        }
        if (TextUtils.isEmpty(key)) {
            return metaDataValue;
        }
        ApplicationInfo appInfo;
        try {
            final PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; without it the
            // bundle would be null.
            appInfo = (pm != null)
                    ? pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA)
                    : null;
            if (appInfo == null) {
                return metaDataValue;
            }
        } catch (Exception e) {
            return metaDataValue;
        }
        if (appInfo.metaData != null) {
            if (appInfo.metaData.containsKey(key)) {
                metaDataValue = appInfo.metaData.getString(key);
                // Numeric meta-data is stored as an int, for which getString gives null, so this
                // fallback reads it: a value of 42 becomes "42". A key whose value is empty or of
                // another type ends up as "0".
                if (TextUtils.isEmpty(metaDataValue)) {
                    metaDataValue = "";
                    metaDataValue += appInfo.metaData.getInt(key);
                }
            }
        }
        return metaDataValue;
    }

    public static PackageInfo getPackageInfo3(Context c) {
        return getPackageInfoWithFlags(c, 0);
    }

    public static PackageInfo getPackageInfoWithFlags(Context c, int flags) {
        if (c == null) {
            return null;
        }
        // getPackageInfo3 reaches this with flags 0 for the context's own package.
        return getPackageInfoFor(c, c.getPackageName(), flags);
    }

    public static PackageInfo getPackageInfoFor(Context c,
                                                String packageName, int flags) {
        if (c == null) {
            return null;
        }
        try {
            // Every lookup failure, including an unknown package name, is reported as null.
            return c.getPackageManager()
                    .getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取file provider的authority
     *
     */
    public static String getFileProviderAuthority(Context context) {
        if(context == null) {
            return "";
        }
        // The suffix is appended to the runtime package name, so the authority follows the
        // installed application ID.
        return context.getPackageName() + ".login.FileProvider";
    }
}
