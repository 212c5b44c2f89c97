/*
 * Gives a Lottie composition its bitmaps by scanning a zip file on disk for the first entry whose
 * name contains the requested image file name. Each request reads the archive again from its
 * start. If decoding runs out of memory, the file that LottieFileCache.getCachedFile returns for
 * cacheKey is deleted and null is returned. deleteRecursive is the removal helper that step uses.
 */
package app.lottie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipImageAssetDelegate implements ImageAssetDelegate {
    public File zipFile;
    public LottieComposition composition;
    /**
     * Name passed to LottieFileCache.getCachedFile when the cached file has to be deleted after an
     * OutOfMemoryError.
     */
    public String cacheKey;

    public ZipImageAssetDelegate(String cacheKey, File zipFile, LottieComposition composition) {
        this.cacheKey = cacheKey;
        this.zipFile = zipFile;
        this.composition = composition;
    }

    /**
     * 递归删除文件夹或文件
     */
    public static void deleteRecursive(File fileOrDirectory, boolean deleteDirectories) {
        // Files are always deleted. Directories, nested ones included, are removed only when
        // deleteDirectories is true; otherwise the emptied directory tree is kept.
        if (fileOrDirectory == null) {
            return;
        }
        try {
            // listFiles gives null for a directory that can't be read; only the directory itself
            // may then be deleted.
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null && files.length > 0) {
                    for (File child : files) {
                        deleteRecursive(child, deleteDirectories);
                    }
                }
            } else {
                fileOrDirectory.delete();
            }
            // Also runs for plain files that were just deleted; the second delete simply returns
            // false.
            if (deleteDirectories) {
                fileOrDirectory.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkImageSize(LottieImageAsset asset, Bitmap bitmap) {
        if (bitmap != null && asset != null && composition != null) {
            Map<String, LottieImageAsset> map = composition.getImages();
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, LottieImageAsset> mapEntry : map.entrySet()) {
                    LottieImageAsset lottieAssets = mapEntry.getValue();
                    if (lottieAssets != null) {
                        if (TextUtils.equals(lottieAssets.getFileName(), asset.getFileName())) {
                            int w = lottieAssets.getWidth();
                            int h = lottieAssets.getHeight();
                            if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when zipFile is null, when no entry matches, or when decoding or reading fails.
     */
    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        ZipInputStream zis = null;
        try {
            if (zipFile == null) {
                return null;
            }
            Bitmap loadBitmap = null;
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                // 通过内部图片名称大致匹配
                if (ze.getName().contains(asset.getFileName())) {
                    // decodeStream reads only the current entry's data, because ZipInputStream
                    // reports end of stream at the entry boundary.
                    loadBitmap = BitmapFactory.decodeStream(zis);
                    checkImageSize(asset, loadBitmap);
                    break;
                } else {
                    // Skips the rest of an unmatched entry before the next getNextEntry.
                    zis.closeEntry();
                }
                ze = zis.getNextEntry();
            }
            return loadBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            // The cached copy is removed, so a later getCachedFile call for cacheKey no longer
            // finds it and a new copy or download is needed.
            deleteRecursive(LottieFileCache.getCachedFile(cacheKey), true);
        } finally {
            // Runs on every path, including the early break and the return above, so the zip
            // stream is always closed.
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
