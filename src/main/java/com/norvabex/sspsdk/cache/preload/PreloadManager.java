/*
 * Keeps preloaded creative files in a directory under the app cache, each named by the MD5 of its
 * address, so they can be read without the network. update() hands the list to one background
 * thread, and its sync() downloads the missing current creatives one after another. After that,
 * sync() deletes every file that no current creative names. getCachedFile() is the read side, used
 * by QYNiceImageView before it tries the network. Only one worker thread exists, so two syncs
 * never run at the same time.
 */
package com.norvabex.sspsdk.cache.preload;

import android.content.Context;

import com.norvabex.sspsdk.ad.order.CreativeItem;
import com.norvabex.sspsdk.component.webview.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.AppContext;
import app.common.Logger;
import utils.AdUtils;

/**
 * Keeps the creatives of preload responses on disk, so a splash ad can show its creative without
 * waiting for the network. update() downloads the creatives whose orders have not ended into the
 * cache directory (one file per address, named by its hash) and removes the files of creatives no
 * longer announced.
 */
public class PreloadManager {
    public static final String DIR_NAME = "qy_preload";

    /**
     * Eagerly created singleton; all callers share one executor and one directory.
     */
    private static final PreloadManager INSTANCE = new PreloadManager();

    /**
     * A single thread runs the syncs one at a time, in the order update() was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    /** Takes the announced creatives (null clears nothing and downloads nothing). */
    public void update(final PreloadCreatives creatives) {
        if (creatives == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sync(creatives);
            }
        });
    }

    /** The cached file of the creative address, or null when it is not (yet) cached. */
    public File getCachedFile(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        File file = fileOf(url);
        // A download still in progress exists only under its .tmp name, so it counts as not cached
        // until it is complete.
        return file != null && file.isFile() ? file : null;
    }

    private File dir() {
        Context context = AppContext.getAppContext();
        // Without an application context, or when the directory cannot be created, lookups return
        // null and sync does nothing.
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private File fileOf(String url) {
        File dir = dir();
        return dir == null ? null : new File(dir, AdUtils.md5(url));
    }

    private void sync(PreloadCreatives creatives) {
        File dir = dir();
        if (dir == null) {
            return;
        }
        // Holds the file names to keep; every other file in the directory, leftover .tmp files
        // included, is deleted after the loop.
        java.util.Set<String> keep = new java.util.HashSet<>();
        long now = System.currentTimeMillis();
        for (CreativeItem item : creatives.items) {
            // Items with no address, or whose order is not current at now, are skipped; their
            // files are not kept and are removed below.
            if (item == null || StringUtils.isEmpty(item.url) || !item.isCurrent(now)) {
                continue;
            }
            File file = fileOf(item.url);
            keep.add(file.getName());
            // Files already cached are not fetched again; a failed download leaves no file, so the
            // next update tries again.
            if (!file.isFile()) {
                download(item.url, file);
            }
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!keep.contains(f.getName())) {
                    f.delete();
                }
            }
        }
    }

    private static void download(String url, File target) {
        // Writes to a sibling .tmp file and renames it at the end, so a reader never sees a
        // half-written creative under the final name.
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            // Any status other than 200 gives up before a file is created.
            if (connection.getResponseCode() != 200) {
                return;
            }
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // If the rename fails, the temporary copy is removed, so a later sync fetches the
            // creative again.
            if (!tmp.renameTo(target)) {
                tmp.delete();
            }
        } catch (IOException | RuntimeException e) {
            Logger.d("ssp_preload", "download failed: " + url, e);
            tmp.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
