/*
 * Resolves Lottie animations, given an asset name or URL, to files on disk and to parsed
 * compositions kept in a static map. getCachedFile first tries to copy a bundled .json or .zip
 * asset into the cache directory. Otherwise it looks in lottie_network_cache for the complete JSON
 * file, then the complete ZIP file, whose names cacheFileName derives from the URL.
 * fetchComposition accepts only http(s) URLs ending in .json or .zip. It answers from memoryCache
 * while a file also exists on disk, parses that file otherwise, and falls back to
 * LottieCompositionFactory.fromUrl. Rejected input and load failures reach the listener as null.
 */
package app.lottie;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.network.FileExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import ui.tabs.AppContextHolder;

public class LottieFileCache {
    /**
     * Keyed by the exact URL string given to fetchComposition; entries are only added, from the
     * library's success callbacks, and never removed here.
     */
    public static Map<String, LottieComposition> memoryCache = new HashMap<>();


    /**
     * Returns the map object itself, so callers read and change the same cache.
     */
    public static Map getMemoryCache() {
        return memoryCache;
    }

    /**
     * Copies the named asset into the app cache directory and returns that file, or null on
     * failure. A file longer than 10 bytes counts as a finished earlier copy and is returned
     * without reading the asset; a new or shorter file is written from the start.
     */
    public static File copyAssetToCache(String assetFileName) {
        try {
            File cacheDir = AppContextHolder.application.getCacheDir();
            if (!cacheDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, assetFileName);
            if (!outFile.exists()) { // 不存在
                if (!outFile.createNewFile()) {
                    return null;
                }
            } else {
                if (outFile.length() > 10) { // 表示已经写入一次
                    return outFile;
                }
            }
            // The asset is opened only after createNewFile, so a missing asset throws here and
            // leaves an empty file; its length of 0 fails the check above, and the next call tries
            // again.
            InputStream is = AppContextHolder.application.getAssets().open(assetFileName);
            // Java 9 try-with-resources on the existing variable closes both streams, output
            // first.
            try (is; FileOutputStream fos = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            } catch (IOException e) {
                // A partly written copy would be reused on the next call.
                //noinspection ResultOfMethodCallIgnored
                outFile.delete();
                throw e;
            }
            return outFile;
        } catch (IOException e) {
            // Any IOException ends here, including one rethrown after the partial copy was
            // deleted, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isCacheEnabled() {
        //Lottie数据缓存默认开启
        return true;
    }

    @SuppressLint("RestrictedApi")
    public static String cacheFileName(String url, FileExtension extension, boolean completeFile) {
        return "lottie_cache_" + url.replaceAll("\\W+", "") + (completeFile ? extension.extension : extension.tempExtension());
    }

    /**
     * Null or empty input gives null. A non-URL name ending in .json or .zip is tried as an asset
     * first; if that copy fails, the same string is still looked up in the network cache.
     */
    @Nullable
    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!isUrl(url) && isValidFileName(url)) { // 本地Assets资源
            File cachedFile = copyAssetToCache(url);
            if (cachedFile != null && cachedFile.exists()) {
                return cachedFile;
            }
        }
        File cachedFile = new File(getNetworkCacheDir(),
                cacheFileName(url, FileExtension.JSON, true));
        if (cachedFile.exists()) {
            return cachedFile;
        }
        cachedFile = new File(getNetworkCacheDir(),
                cacheFileName(url, FileExtension.ZIP, true));
        if (cachedFile.exists()) {
            return cachedFile;
        }
        return null;
    }

    /**
     * 只支持Json 和 Zip格式的内嵌图片动画
     */
    public static boolean isValidFileName(String fileName) {
        // Case-sensitive suffix check, so "a.JSON" is rejected.
        return !TextUtils.isEmpty(fileName) && (fileName.endsWith(".json") || fileName.endsWith(".zip"));
    }

    public static boolean isUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void fetchComposition(final String url, final LottieListener<LottieComposition> listener) throws FileNotFoundException {
        // Both checks must pass, so an asset name such as "anim.json" is rejected and the listener
        // gets null at once.
        if (!isValidFileName(url) || !isUrl(url)) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        File cachedFile = getCachedFile(url);
        // A memory hit is only used while a file for the URL also exists on disk; if that file is
        // gone, the composition is loaded again by URL.
        if (memoryCache.containsKey(url) && cachedFile != null && cachedFile.exists()) {
            if (listener != null) {
                listener.onResult(memoryCache.get(url));
            }
            return;
        }

        if (cachedFile != null && cachedFile.exists()) {
            // If the file disappears between the exists check and this open, FileNotFoundException
            // goes to the caller and the listener is not called.
            FileInputStream stream = new FileInputStream(cachedFile);
            //兼容zip包读取
            (cachedFile.getName().endsWith(".json") ? LottieCompositionFactory.fromJsonInputStream(stream, url)
                    : LottieCompositionFactory.fromZipStream(new ZipInputStream(stream), url)).addListener(new LottieListener<LottieComposition>() {
                // A non-null result is stored under the original URL before the caller's listener
                // hears of it.
                @Override
                public void onResult(LottieComposition composition) {
                    if (composition != null) {
                        getMemoryCache().put(url, composition);
                    }
                    if (listener != null) {
                        listener.onResult(composition);
                    }
                }
            }).addFailureListener(new LottieListener<Throwable>() {
                // Parse failures reach the caller as a null composition, the same value used for
                // rejected input.
                @Override
                public void onResult(Throwable e) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            });
        } else {
            // No file on disk, so the library loads the URL itself; successes go into memoryCache
            // as in the file branch.
            LottieCompositionFactory.fromUrl(AppContextHolder.application, url).addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    if (composition != null) {
                        getMemoryCache().put(url, composition);
                    }
                    if (listener != null) {
                        listener.onResult(composition);
                    }
                }
            }).addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable e) {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            });
        }
    }

    /**
     * 缓存路径为：cacheDir/lottie_network_cache
     */
    public static File getNetworkCacheDir() {
        // A plain file holding the directory's name is deleted first, so that mkdirs can create
        // the directory in its place.
        File file = new File(AppContextHolder.application.getCacheDir(), "lottie_network_cache");
        if (file.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return file;
    }
}
