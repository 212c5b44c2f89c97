/*
 * Reads the app's version name and code from PackageManager into static fields, using the app
 * Context held by PluginManager, and fills them lazily on first use. getVersionCode and
 * getVersionName call loadPackageInfo whenever the cached value is still unset, so a failed lookup
 * is retried on every later call. The class also turns a signing Signature into a lowercase MD5
 * hex string through DigestUtils and reports the app's targetSdkVersion.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;

import java.security.MessageDigest;

public class AppInfo {
    public static String versionName = "";

    public static int versionCode = 0;

    /**
     * Leaves both fields untouched when the Context, the PackageManager or the package lookup is
     * unavailable, so callers keep seeing the defaults 0 and "".
     */
    public static void loadPackageInfo() {
        Context context = PluginManager.getApp();
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            versionName = info.versionName;
            // From API 28 the long version code carries versionCodeMajor in its upper 32 bits; the
            // int cast keeps only the lower 32 bits, the same value the older versionCode field
            // holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
        }
    }

    public static int getVersionCode() {
        if (versionCode <= 0) {
            loadPackageInfo();
        }
        return versionCode;
    }

    public static String getVersionName() {
        // TextUtils.isEmpty also covers a null versionName from PackageInfo, which triggers
        // another load.
        if (TextUtils.isEmpty(versionName)) {
            loadPackageInfo();
        }
        return versionName;
    }

    /**
     * 获取签名文件的MD5
     *
     * @param sig 签名
     * @return 签名文件的MD5
     */
    public static String signatureMd5(Signature sig) {
        try {
            byte[] signatureBytes = sig.toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(signatureBytes);
            return DigestUtils.bytesToLowerHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null sig throws inside the try and ends here with the empty string, as does a missing
        // MD5 algorithm.
        return "";
    }

    /**
     * 获取targetSdkVersion
     *
     * @return targetSdkVersion
     */
    public static long getTargetSdkVersion() {
        Context context = PluginManager.getApp();
        if (context == null) {
            return 0;
        }
        int targetSdkVersion = 0;
        try {
            final ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                // Stays 0 when getApplicationInfo returns null or throws; the int is widened to
                // the long return type.
                targetSdkVersion = info.targetSdkVersion;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }
}
