/*
 * Builds file paths for downloads. A cache file goes in DownloadDirs.cacheDir and is created empty
 * if missing. A completed-file path comes from DownloadPathUtils under the download directory. A
 * check also tells whether a path lies under one of three allowed roots.
 */
package com.fenvevo.emergency.download;

import android.os.Environment;
import android.os.SystemClock;

import com.daldato.library.dxbase.BaseConfig;
import com.daldato.library.dxbase.BaseLogger;
import com.daldato.library.notify.util.FileNameUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class DownloadFileUtils {
    public static Random sRandom = new Random(SystemClock.uptimeMillis());

    /**
     * Creates (if needed) the cache file for the given name and returns its path.
     */
    public static String generateSaveFile(String filename, String orientation) {
        File parent = DownloadDirs.cacheDir(true, null);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        filename = FileNameUtils.fromUrl(filename);

        final File file = new File(parent, filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A failed create is only printed; the path is still returned, so callers cannot
                // assume the file exists.
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    public static String generateCompleteFilePath(String uri, String orientation) {

        // uri must be non-empty: for an empty one DownloadPathUtils returns null, and the File
        // constructor throws NullPointerException.
        File file = new File(DownloadPathUtils.generateFilePath(uri, orientation));
        if (BaseConfig.LOG_ENABLED) {
            BaseLogger.log("generateCompleteSaveFile fileName: " + file.getAbsolutePath());
        }

        return file.getAbsolutePath();
    }

    static boolean isInAllowedDirectory(String path, File downloadDir) {
        // Remove multiple successive '/' characters from the path
        path = path.replaceFirst("/+", "/");

        return path.startsWith(Environment.getDownloadCacheDirectory().toString())
            || path.startsWith(downloadDir.toString())
            || path.startsWith(Environment.getExternalStorageDirectory().toString());
    }
}
