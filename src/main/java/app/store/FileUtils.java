/*
 * Static helpers for local file housekeeping: existence checks, directory creation, recursive
 * emptying, deletion, renaming, MD5 checks and opening asset descriptors. Most methods catch and
 * print exceptions and return false or null instead of throwing. createDir, deleteDir and
 * getFileMd5 let exceptions through.
 */
package app.store;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import com.melvinex.core.utils.DigestUtils;
import com.melvinex.core.utils.StringUtils;
import com.melvinex.core.utils.Trace;

import java.io.File;

public class FileUtils {
    // 判断文件是否存在
    public static boolean fileExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike createDirQuietly, exceptions from File reach the caller. The mkdirs result is
     * ignored, so a directory that could not be created is not reported.
     */
    public static void createDir(String dirPath) {
        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public static void createDirQuietly(String dirPath) {
        try {
            File f = new File(dirPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 清空某个文件夹下的内容
    public static void deleteDirContents(String dirPath) {
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                return;
            }
            String[] files = file.list();
            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    File tempFile = new File(dirPath, fileName);
                    // Recurses first because File.delete only removes an empty directory. This
                    // depth-first pass empties the subdirectory so that the delete below can
                    // succeed.
                    if (tempFile.isDirectory()) {
                        deleteDirContents(tempFile.getAbsolutePath());
                    }
                    tempFile.delete();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空文件夹中除去某个文件/文件夹的内容
     * @param dirPath 文件夹
     * @param exceptItem 保留的文件/文件夹名（文件夹内的内容仍会被清空）
     */
    public static void deleteDirContentsExcept(String dirPath, String exceptItem) {
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                return;
            }
            String[] files = file.list();
            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    File tempFile = new File(dirPath, fileName);
                    // Every subdirectory is emptied, including the kept one. Only the top-level
                    // entry named exceptItem is spared from deletion, and nested levels go through
                    // deleteDirContents with no exception. TextUtils.equals treats two nulls as
                    // equal and a null against a name as different.
                    if (tempFile.isDirectory()) {
                        deleteDirContents(tempFile.getAbsolutePath());
                    }
                    if (!TextUtils.equals(exceptItem, fileName)) {
                        tempFile.delete();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件夹
     *
     * @param dirPath 文件夹路径
     */
    public static void deleteDir(String dirPath) {
        File dir = new File(dirPath);
        FileCleaner.deleteDir(dir, false);
    }

    // 删除文件
    public static void deleteFileQuietly(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取文件MD5
    public static String getFileMd5(File file) {
        return DigestUtils.md5File(file);
    }

    //验证文件md5是否一致
    public static boolean isFileMd5Valid(String filePath, String md5) {
        try {
            File file = new File(filePath);
            String md5Local = getFileMd5(file);
            Trace.logInfoTagged("isFileMD5Validate", "file md5 is = " + md5Local + "  , target md5 is " + md5);
            // If the local digest is null or reading the file fails, the exception is caught and
            // the method returns false. The comparison ignores letter case, so an uppercase target
            // matches a lowercase digest.
            return md5Local.equalsIgnoreCase(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false for an empty source or target, and otherwise whatever File.renameTo reports.
     */
    public static boolean renameFile(String source, String target) {
        //重命名文件
        try {
            if (!StringUtils.isNotEmpty(source)) {
                return false;
            } else if (!StringUtils.isNotEmpty(target)) {
                return false;
            }
            File srcFile = new File(source);
            return srcFile.renameTo(new File(target));

        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the source file is deleted as well, so it is gone after a failed
            // rename.
            deleteFileQuietly(source);
        }

        return false;
    }

    /**
     * Returns null for a null context, an empty path or any failure to open. A returned descriptor
     * belongs to the caller, who must close it.
     */
    public static AssetFileDescriptor openAssetFd(Context context, String assetPath) {
        if(context == null || TextUtils.isEmpty(assetPath)) {
            return null;
        }

        try {
            return context.getAssets().openFd(assetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getEmptyPath(){
        return null;
    }

    public static String getEmptyValue(String path) {
        return null;
    }

}
