package com.daldato.library.notify.util;

import com.daldato.library.notify.NotifyContext;

import java.io.File;

public class PathUtils {

    /**
     * The library's folder under the shared external root.
     */
    public static String getExternalDirName() {
        return "notify";
    }

    /**
     * Each app keeps its files in a folder named for its package.
     */
    public static String getAppDirName() {
        return NotifyContext.getApplicationContext().getPackageName();
    }

    /**
     * Creates the directory and its parents when missing.
     * @return true if the directory exists afterwards.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // isDirectory comes first because mkdirs returns false for a directory that already
        // exists; a plain file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }
}
