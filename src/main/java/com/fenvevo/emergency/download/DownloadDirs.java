package com.fenvevo.emergency.download;

import android.content.Context;
import android.os.Environment;

import com.daldato.library.notify.NotifyContext;
import com.daldato.library.notify.util.PathUtils;

import java.io.File;

/**
 * Resolves per-app download and cache folders, on external storage when it is writable and under
 * internal files otherwise.
 */
public class DownloadDirs {

	private static final File filesDir;

	private static final File externalRoot;

	private static final File sangDir;

	private static final File sangSubDir;

	static {
		// The paths are fixed when the class loads, so the notify context must already be set by
		// then.
		Context context = NotifyContext.getApplicationContext();
		filesDir = context.getFilesDir();
		externalRoot = Environment.getExternalStorageDirectory();
		sangDir = new File(externalRoot, "sang");
		sangSubDir = new File(sangDir, PathUtils.getExternalDirName());
	}

	/**
	 * The cache flag does not affect the result; only the storage state picks the root.
	 */
	private static File resolveDir(String mainDir, String subDir, boolean cache) {
		File fileDir = null;
		if (isExternalStorageWritable()) {
			fileDir = new File(sangSubDir, mainDir);
		} else {
			fileDir = new File(filesDir, mainDir);
		}

		String packageName = PathUtils.getAppDirName();
		File dir = new File(fileDir, packageName);
		// A null, empty or blank sub directory leaves the package folder as the result.
		if (subDir != null) {
			subDir = subDir.trim();
			if (subDir.length() > 0) {
				dir = new File(dir, subDir);
			}
		}

		// The folder is created on each call, so callers get a directory that exists.
		PathUtils.ensureDirectory(dir.getPath());
		return dir;
	}

	/**
	 * get the download directory
	 *
	 * @param onSdcard not used; the location follows the external storage state
	 * @param subDir the static sub directory
	 * @return the directory
	 */
	public static File downloadDir(boolean onSdcard, String subDir) {
		return resolveDir("download", subDir, onSdcard);
	}

	/**
	 * get the cache directory
	 *
	 * @param onSdcard not used; the location follows the external storage state
	 * @param subDir the static sub directory
	 * @return the directory
	 */
	public static File cacheDir(boolean onSdcard, String subDir) {
		return resolveDir(".cache", subDir, onSdcard);
	}

	/**
	 * The read-only check can never match once the state equals mounted, so only the mounted state
	 * returns true.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				return false;
			}
			return true;
		}
		return false;
	}

}
