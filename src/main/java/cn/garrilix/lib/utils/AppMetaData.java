/*
 * Reads integer values from the app's manifest meta-data through the application singleton's
 * package manager, and getEngineVersion turns the engine_version entry into a string. A key
 * missing from the bundle or a failed package lookup gives 0, so the version then reads "0".
 */
package cn.garrilix.lib.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

public class AppMetaData {

    public static String getEngineVersion() {
        return String.valueOf(getMetaDataInt("engine_version"));
    }

    public static int getMetaDataInt(String key) {
        int res = 0;
        try {
            Application application = PhotoWonderApplication.getInstance();
            String pkgName = application.getPackageName();
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            res = metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

}
