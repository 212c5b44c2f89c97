/*
 * Reads the app's targetSdkVersion from its ApplicationInfo, giving 0 for a null context, a null
 * info, or any logged exception.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用信息
 */
public class AppInfo
{
    /**
     * 应用的 targetSdkVersion；取不到时为0
     */
    public static long getTargetSdkVersion(Context context)
    {
        if (context == null)
        {
            return 0;
        }
        try
        {
            ApplicationInfo info = context.getApplicationInfo();
            return info == null ? 0 : info.targetSdkVersion;
        } catch (Throwable e)
        {
            Logger.tag("AppInfo").error(e, "getTargetSdkVersion error");
            return 0;
        }
    }

    /**
     * Returns the same value as getTargetSdkVersion, not the device's SDK level.
     */
    public static long getSdkVersion(Context context)
    {
        return getTargetSdkVersion(context);
    }
}
