package cn.garrilix.lib;

import android.content.Context;

import com.photo.beautycamera.R;

/**
 * Whether the app's screens may run: only inside the app's own package (not when their classes are
 * loaded under another package name).
 */
public class AppChecker {

    public static boolean isRunnable(Context context) {
        // R's package is fixed at build time, while getPackageName reports the package it runs
        // under; a null context is not runnable.
        String ownPackage = R.class.getPackage().getName();
        return context != null && ownPackage.equals(context.getPackageName());
    }
}
