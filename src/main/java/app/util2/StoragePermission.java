/*
 * Static helpers that report whether external-storage write permission is held and locate the
 * app's cache directories and a SharedPreferences file. Each returns null rather than failing when
 * the context is null or external storage cannot be read.
 */
package app.util2;

import android.Manifest;
import android.content.Context;

import java.io.File;

/**
 * 存储权限与存储目录
 */
public class StoragePermission
{
    public static boolean hasStoragePermission(Context context)
    {
        return PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 内部缓存目录
     */
    public static File getPrimaryDir(Context context)
    {
        return context == null ? null : context.getCacheDir();
    }

    /**
     * 外部缓存目录，外部存储不可用时为null
     */
    public static File getSecondaryDir(Context context)
    {
        if (context == null)
        {
            return null;
        }
        try
        {
            // Null is returned when external storage is unavailable, and any exception here is
            // logged and also turned into null.
            return context.getExternalCacheDir();
        } catch (Exception e)
        {
            Logger.tag("StoragePermission").error(e, "getExternalCacheDir error");
            return null;
        }
    }

    /**
     * SharedPreferences 文件 name 在磁盘上的位置（data/shared_prefs/name.xml）
     */
    public static File getSharedPrefsFile(Context context, String name)
    {
        if (context == null || name == null)
        {
            return null;
        }
        // The path is only built, so the file need not exist; for example, name "settings" gives
        // dataDir/shared_prefs/settings.xml.
        File dataDir = new File(context.getApplicationInfo().dataDir);
        return new File(new File(dataDir, "shared_prefs"), name + ".xml");
    }
}
