/*
 * Replacement for trinea android-common (cn.trinea.android.common.util.FileUtils), written for this project.
 * Only the members the app calls.
 */
package cn.trinea.android.common.util;

import java.io.File;

public class FileUtils {

	/** Deletes a file, or a folder with all it holds. True if nothing is left at path. */
	public static boolean deleteFile(String path) {
		if (path == null || path.trim().length() == 0) {
			return true;
		}
		File file = new File(path);
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child.getAbsolutePath());
				}
			}
		}
		return file.delete();
	}

	/** True if path names an existing plain file. */
	public static boolean isFileExist(String filePath) {
		if (filePath == null || filePath.trim().length() == 0) {
			return false;
		}
		File file = new File(filePath);
		return file.exists() && file.isFile();
	}
}
