package com.jaltetor.commonlib.utils;

import android.os.Environment;

import java.io.File;

/**
 * Storage locations of the upgrade SDK.
 */
public class PlantStorageUtil {

    /**
     * The root of the primary external storage, or "" when it cannot be read.
     */
    public static String getExternalStoragePath() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            return dir != null ? dir.getAbsolutePath() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
