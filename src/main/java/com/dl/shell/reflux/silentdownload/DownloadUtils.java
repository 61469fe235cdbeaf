package com.dl.shell.reflux.silentdownload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.dl.shell.reflux.RefluxContext;

import java.io.File;

public class DownloadUtils {

    /**
     * Where an app's apk goes: the app's external files folder (internal when there is none).
     */
    public static String getApkFilePath(String pkgName, String apkUrl) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(apkUrl)) {
            return null;
        }
        Context context = RefluxContext.getContext();
        File dir = context.getExternalFilesDir("reflux");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "reflux");
        }
        return new File(dir, pkgName + ".apk").getAbsolutePath();
    }

    /**
     * Part of the partial file's name, so that two host apps never write the same partial file.
     */
    public static String getTempFileSuffix(String hostPackageName) {
        return "_" + hostPackageName;
    }

    public static long getInternalAvailableSize() {
        return getAvailableSize(Environment.getDataDirectory().getPath());
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSdCardAvailableSize() {
        return getAvailableSize(Environment.getExternalStorageDirectory().getPath());
    }

    private static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBytes();
        }
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}
