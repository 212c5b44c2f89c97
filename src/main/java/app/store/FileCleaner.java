package app.store;

import java.io.File;

/**
 * Deletes folders with everything inside them.
 */
public class FileCleaner {

    /**
     * Deletes the contents of dir, and dir itself unless keepDir is true. A null or missing dir
     * does nothing.
     *
     * @return true when everything that was to be deleted is gone
     */
    public static boolean deleteDir(File dir, boolean keepDir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean success = true;
        if (dir.isDirectory()) {
            // listFiles returns null on an I/O error; then nothing inside can be deleted.
            File[] children = dir.listFiles();
            if (children == null) {
                success = false;
            } else {
                for (File child : children) {
                    if (child.isDirectory()) {
                        success &= deleteDir(child, false);
                    } else {
                        success &= child.delete();
                    }
                }
            }
        }
        if (!keepDir) {
            success &= dir.delete();
        }
        return success;
    }
}
