package common;

import android.content.Context;

import app.push.util.DeviceInfoUtils2;

/**
 * Facts about another installed app, for the H5 bridge: whether it is installed and its version.
 * An unknown package gives false, 0 and "".
 */
public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        return DeviceInfoUtils2.isPackageInstalled(context, packageName);
    }

    public static int getVersionCode(Context context, String packageName) {
        return DeviceInfoUtils2.getVersionCodeOf(context, packageName);
    }

    public static String getVersionName(Context context, String packageName) {
        return app.util2.PackageUtils.getVersionName(context, packageName);
    }
}
