package com.duapps.scene.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.duapps.util.ProcessUtil;

/**
 * Info of application.
 * 
 */
public class AppInfo {
    private Context mContext;
    private String packageName;

    /**
     * Only create() makes instances, so the context and package name are always set together.
     */
    private AppInfo() {
        // Forbid init instance directly without arguments
    }

    public static AppInfo create(Context context, String packageName) {
        AppInfo appInfo = new AppInfo();
        appInfo.mContext = context;
        appInfo.packageName = packageName;
        return appInfo;
    }

    public String getLabel() {
        PackageInfo info = ProcessUtil.getPackageInfoOrNull(mContext, packageName);
        if (info == null) {
            // A package that cannot be found shows its package name as the label.
            return packageName;
        } else {
            return info.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        }
    }

    /**
     * Returns the application icon, or the default icon when the application cannot be found.
     * 
     * @return A useful icon for the application.
     * @see android.R.drawable#sym_def_app_icon
     */
    public Drawable getIcon() {
        PackageInfo info = ProcessUtil.getPackageInfoOrNull(mContext, packageName);
        if (info == null) {
            return mContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        } else {
            return info.applicationInfo.loadIcon(mContext.getPackageManager());
        }
    }

    public String getPackageName() {
        return packageName;
    }
}
