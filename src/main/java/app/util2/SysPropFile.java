/*
 * Persists key/value strings in a java.util.Properties file at the root of external storage.
 * readProp and writeProp share the same guards: a Context, storage permission from
 * StoragePermission, and an AppInfo.getSdkVersion level not above Build.VERSION_CODES.P. If any
 * guard fails, reads return the default and writes do nothing. writeProp reloads the whole file
 * before storing, because store rewrites it from the in-memory Properties.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class SysPropFile {

    public static final String PROP_FILE_NAME = ".log2345_sys_prop";

    public static final String PROP_IMEI_KEY = "prop_log_imei";
    public static final String PROP_MAC_KEY = "prop_log_mac";
    public static final String PROP_UUID_KEY = "prop_log_uuid";
    public static final String PROP_UID_KEY = "prop_log_uid";

    public static File getPropFile() {
        File dir = Environment.getExternalStorageDirectory();
        return new File(dir, PROP_FILE_NAME);
    }

    /**
     * 读取sys下的prop文件
     */
    public static String readProp(final Context context, String key, String defValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }

        boolean hasStoragePermission = StoragePermission.hasStoragePermission(context);
        if (!hasStoragePermission) {
            return defValue;
        }

        String value = defValue;
        long currentAPILevel = AppInfo.getSdkVersion(context);
        // Levels above P (28) skip the file entirely and return defValue.
        if (currentAPILevel > Build.VERSION_CODES.P) {
            return value;
        }

        Properties prop = new Properties();
        File file = getPropFile();

        if (!file.exists()) {
            return value;
        }

        FileReader reader = null;
        try {
            reader = new FileReader(file);
            // A failed load leaves prop empty or partial, and getProperty then falls back to
            // defValue.
            prop.load(reader);

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }

        value = prop.getProperty(key, defValue);
        return value;
    }

    public static void saveProp(final Context context, String key, String value) {
        // Write-once: an existing non-empty value is kept. With key=a on file, saveProp(key, "b")
        // keeps "a", while writeProp(..., true) replaces it.
        writeProp(context, key, value, false);
    }

    /**
     * 写入sys下的prop文件
     */
    public static void writeProp(final Context context, String key, String value, boolean overwrite) {
        if (context == null || StringUtils.isAnyEmpty(key, value)) {
            return;
        }

        boolean hasStoragePermission = StoragePermission.hasStoragePermission(context);
        if (!hasStoragePermission) {
            return;
        }

        long currentAPILevel = AppInfo.getSdkVersion(context);
        if (currentAPILevel > Build.VERSION_CODES.P) {
            return;
        }

        Properties prop = new Properties();
        File file = getPropFile();

        if (file != null) {
            // Existing entries are loaded first because FileWriter truncates the file; without
            // this, writing one key would erase all the others.
            FileReader reader = null;
            try {
                if (file.exists()) {
                    reader = new FileReader(file);
                    prop.load(reader);

                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }

        boolean valueEmpty = TextUtils.isEmpty(prop.getProperty(key, ""));
        if (valueEmpty || overwrite) {
            prop.setProperty(key, value);

            boolean newFile = false;
            // If the file cannot be created the write is abandoned.
            if (!file.exists()) {
                try {
                    newFile = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            FileWriter writer = null;
            try {
                if (file.exists() || newFile) {
                    writer = new FileWriter(file);
                    prop.store(writer, null);

                    writer.close();
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(writer);
            }
        }
    }
}
