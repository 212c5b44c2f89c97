/*
 * Copies, deletes and reads files with java.io, logging copy progress through HostLog.printV.
 * copyFile reports failure as false and removes a partly written target, deleteFile removes a
 * directory tree depth first, and readAll loads a whole stream into memory.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	public static boolean copyFile(File fromFile, File targetFile) {
		try {
			HostLog.printV("FileUtils copyFile fromFile = "+fromFile+", targetFile = "+targetFile);
			if(null == fromFile || null == targetFile) return false;	
			if(!fromFile.exists()) return false;
			// Missing parent directories are created, and an existing target is deleted and
			// recreated, so the copy writes into an empty file.
			File targetDirFile = targetFile.getParentFile();
			if(!targetDirFile.exists() || !targetDirFile.isDirectory()) {
				targetDirFile.mkdirs();
			}
			if (targetFile.exists()) {
				targetFile.delete();
			}
			targetFile.createNewFile();
			FileInputStream fi = null;
			FileOutputStream fo = null;
			try {	
				HostLog.printV("FileUtils copyFile begin");
				fi = new FileInputStream(fromFile);
				fo = new FileOutputStream(targetFile);
				int curSize = 0;	
				int len = 1024 * 10;
				byte[] buffer = new byte[len];

				// Copies in 10 KB chunks, writing only the curSize bytes that each read returned.
				while ((curSize = fi.read(buffer)) != -1) {
					fo.write(buffer, 0, curSize);
				}
				fo.flush();
				HostLog.printV("FileUtils copyFile success");
				return true;
			} catch (Exception copyException) {
				copyException.printStackTrace();
				HostLog.printV("FileUtils copyFile occurs 1 error , \n e = "+copyException.toString());
				if(fi != null) {
					try {
						fi.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
				if(fo != null) {
					try {
						fo.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
				// The streams are closed before the partly written target is deleted, so a failed
				// copy leaves no truncated file; the finally block closes them a second time.
				if (targetFile.exists()) {
					targetFile.delete();
				}
			} finally {
				if(fi != null) {
					try {
						fi.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
				if(fo != null) {
					try {
						fo.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// Catches failures outside the copy loop, such as createNewFile throwing, and falls
			// through to false.
			e.printStackTrace();
			HostLog.printV("FileUtils copyFile occurs 2 error , \n e = "+e.toString());
		}
		return false;
	}

	public static boolean deleteFile(File f) {
		if (f == null) return false;
		if (!f.exists()) return false;
		try {
			if (f.isFile()) { 
				return f.delete();
			}

			File files[] = f.listFiles();
			
			// Children go first because File.delete fails on a non-empty directory; a child that
			// cannot be deleted makes the final f.delete() return false.
			if (files != null && files.length > 0) {
				File children[] = f.listFiles();
				for (File child : children) { 
					deleteFile(child);
				}
			}
			return f.delete();
		} catch(Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Reads the stream to its end and closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		// Try-with-resources closes the caller's stream even when read throws; an empty stream
		// yields an empty array.
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
