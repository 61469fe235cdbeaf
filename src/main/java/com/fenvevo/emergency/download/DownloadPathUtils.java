/*
 * Maps a download URI to the absolute path of its file in the download directory, naming it with
 * FileNameUtils.fromUrl; a null or empty URI gives null.
 */
package com.fenvevo.emergency.download;

import android.text.TextUtils;

import com.daldato.library.notify.util.FileNameUtils;

import java.io.File;

public class DownloadPathUtils {
    public static String generateFilePath(String uri, String orientation) {
        String result = null;
        if (!TextUtils.isEmpty(uri)) {
            String filename = FileNameUtils.fromUrl(uri);
            File parent = DownloadDirs.downloadDir(false, orientation);
            File file = new File(parent, filename);
            result = file.getAbsolutePath();
        }
        return result;
    }
}
