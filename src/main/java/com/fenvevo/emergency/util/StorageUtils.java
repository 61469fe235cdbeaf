/*
 * Reports whether external storage is mounted read-write, by comparing its state with
 * MEDIA_MOUNTED.
 */
package com.fenvevo.emergency.util;

import android.os.Environment;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

}
