package com.dl.shell.reflux.silentdownload;

import android.content.Context;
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
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSdCardAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
