// Stand-in for com.aliyun.player.AliPlayerGlobalSettings of the Aliyun video player SDK: process-wide
// player settings. The stand-in players download nothing, so the settings are kept as given; the
// local cache folder is real: enableLocalCache creates it and clearCaches empties it.
package com.aliyun.player;

import java.io.File;

public final class AliPlayerGlobalSettings {

    /** Maps a source address to the key its cached file is stored under. */
    public interface OnGetUrlHashCallback {
        String getUrlHashCallback(String url);
    }

    private static boolean useHttp2 = true;
    private static boolean localCacheEnabled;
    private static int maxBufferMemoryKB;
    private static String localCacheDir;
    private static OnGetUrlHashCallback urlHashCallback;
    private static long cacheExpireMin;
    private static long cacheMaxCapacityMB;
    private static long cacheFreeStorageMB;

    private AliPlayerGlobalSettings() {
    }

    public static void setUseHttp2(boolean use) {
        useHttp2 = use;
    }

    public static void enableLocalCache(boolean enable, int maxBufferMemoryKB, String localCacheDir) {
        localCacheEnabled = enable;
        AliPlayerGlobalSettings.maxBufferMemoryKB = maxBufferMemoryKB;
        AliPlayerGlobalSettings.localCacheDir = localCacheDir;
        if (enable && localCacheDir != null) {
            File dir = new File(localCacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public static void setCacheUrlHashCallback(OnGetUrlHashCallback callback) {
        urlHashCallback = callback;
    }

    public static void setCacheFileClearConfig(long expireMin, long maxCapacityMB, long freeStorageMB) {
        cacheExpireMin = expireMin;
        cacheMaxCapacityMB = maxCapacityMB;
        cacheFreeStorageMB = freeStorageMB;
    }

    /** Deletes everything in the local cache folder (the folder stays). */
    public static void clearCaches() {
        if (localCacheDir == null) return;
        File[] files = new File(localCacheDir).listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteTree(file);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
