/*
 * Static helpers for files on local paths: recursive copy and delete of directories, single-file
 * delete, filtering a directory by a time taken from file names, and reading or writing a whole
 * text file. deleteDirectory calls deleteFile for files and itself for subdirectories, and
 * copyDirectory recurses the same way. Apart from listFilesBefore, which only logs, most failures
 * are printed or turned into a false or null result instead of being thrown.
 */
package util.files;

import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 操作文件工具类
 */

public class FileUtil {

    /**
     * 从src复制文件到destination
     */
    public static void copyDirectory(String src, String destination) {
        // Any exception stops the whole copy at that point and is only printed, so a partial copy
        // can remain at the destination.
        try {
            (new File(destination)).mkdirs(); //如果文件夹不存在 则建立新文件夹
            File tempFile = new File(src);
            String[] fileList = tempFile.list();
            File temp    = null;
            int readLength = 0;
            for (int i = 0; i < fileList.length; i++) {
                // Joins the child name without doubling the separator: source "a/" and source "a"
                // both give "a/x" for child x.
                if (src.endsWith(File.separator)) {
                    temp = new File(src + fileList[i]);
                } else {
                    temp = new File(src + File.separator + fileList[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    // Output paths are joined with "/". An existing file there is overwritten,
                    // because FileOutputStream truncates it.
                    FileOutputStream output = new FileOutputStream(destination + "/" +
                                                                           (temp.getName()));
                    byte[] b = new byte[1024 * 5];
                    while ((readLength = input.read(b)) != -1) {
                        output.write(b, 0, readLength);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (temp.isDirectory()) { //如果是子文件夹
                    // The nested call creates each subdirectory through mkdirs before copying into
                    // it.
                    copyDirectory(temp.getPath(), destination + "/" + fileList[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除整个文件目录
     * @param path 目录路径
     */
    public static boolean deleteDirectory(String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Any path containing "../" is refused before the disk is touched; deleteFile applies the
        // same check.
        if (path.contains("../")) {
            return false;
        }

        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[]  files = dirFile.listFiles();

        // Deletes depth-first. The first failure stops the loop and leaves the remaining entries
        // and the directory in place.
        for (File file: files) {
            boolean isFile             = file.isFile();
            String filePath;
            if (isFile) {
                filePath = file.getAbsolutePath();
                flag = deleteFile(filePath);
                if (!flag) {
                    break;
                }
            }else {
                filePath = file.getAbsolutePath();
                flag = deleteDirectory(filePath);
                if (!flag) {
                    break;
                }
            }

        }

        if (!flag) return false;
        // Reached only after every entry was deleted, so the result says whether the now-empty
        // directory itself was removed.
        return dirFile.delete();


    }

    /**
     * 删除文件
     * @param fileName 文件名称
     */
    public static boolean deleteFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (fileName.contains("../")) {
            return false;
        }

        File file = new File(fileName);
        // Directories and missing paths return false; only a regular file is deleted.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }else return false;
    }

    /**
     * 列出指定时间点之前的文件，文件名中 "-" 后的第二段为文件时间
     *
     * @param filePath 文件目录
     * @param time     时间点
     *
     * @return files 文件数组
     */
    public static File[] listFilesBefore(final String filePath, final String time) {
        File file = new File(filePath);
        File[] files = new File[0];
        if (file.isDirectory()) {
            files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // The second "-" segment must parse as a long. Example: "log-100-a" with time
                    // "200" is kept because 200 > 100. "app-100.txt" fails to parse ("100.txt")
                    // and is kept as well.
                    String[] strings = pathname.getName().split("-");
                    String   fileTime;
                    try {
                        fileTime = strings[1];
                        return Long.valueOf(time) > Long.valueOf(fileTime);
                    } catch (Exception e) {
                        DebugLogger.e("FileUtil", "filters file error " + e.getMessage());
                    }
                    // Names without a second segment, and any parse error including a non-numeric
                    // time, fall through to here, so the file is included.
                    return true;
                }
            });
        }
        // A path that is not a directory yields an empty array rather than null.
        return files;
    }

    /**
     * 将文本文件中的内容读取为字符串
     * @param filePath 文件路径
     * @return 文件内容，文件不存在或无法打开时返回 null
     */
    public static String readFileToString(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) return null;
        BufferedReader bufRead = null;
        try {
            bufRead = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bufRead == null) return null;
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            // readLine drops the line breaks and none are added back, so a file holding "a\nb"
            // returns "ab".
            while ((line = bufRead.readLine()) != null){
                sb.append(line);
            }
        } catch (IOException e) {
            // A read error in the middle of the file is printed, and the text read so far is still
            // returned.
            e.printStackTrace();
        }finally {
            try {
                bufRead.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 将字符串写入文件里面
     * @param filePath 文件路径
     * @param content 字符内容
     */
    public static void writeStringToFile(String filePath, String content) {
        BufferedWriter bufWrite = null;
        try {
            File file = new File(filePath);

            if (!file.exists()) {
                // Parent directories are not created. If they are missing, the IOException is
                // printed and nothing is written.
                file.createNewFile();
            }
            // FileWriter without append replaces any existing content. content must be non-null,
            // because toCharArray on null throws outside the IOException catch.
            bufWrite = new BufferedWriter(new FileWriter(file));
            bufWrite.write(content.toCharArray());
            bufWrite.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufWrite != null) {
                    bufWrite.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
