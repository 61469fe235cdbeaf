package com.daldato.lazyswipe.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Labels and icons of installed apps, looked up once per package and kept in memory.
 */
public class AppInfoCache {
    private static AppInfoCache instance;

    private final Context mContext;
    private final PackageManager packageManager;
    private final Map<String, String> labels = new HashMap<String, String>();
    private final Map<String, Drawable> icons = new HashMap<String, Drawable>();

    private AppInfoCache(Context context) {
        mContext = context;
        packageManager = context.getPackageManager();
    }

    public static synchronized AppInfoCache getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the cache from holding an Activity.
            instance = new AppInfoCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Throws until getInstance(Context) has run.
     */
    public static AppInfoCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppInfoCache not initialized");
        }
        return instance;
    }

    /**
     * Reads the labels of all launchable apps on a background thread.
     */
    public void preload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. Each getLabel holds the cache lock, so main-thread
                // lookups wait only for one package at a time.
                List<String> packages = DeviceUtils.getInstalledPackages(mContext);
                for (String pkg : packages) {
                    getLabel(pkg);
                }
            }
        }, "AppInfoCache").start();
    }

    /**
     * The app's label, or null when it isn't installed.
     */
    public synchronized String getLabel(String packageName) {
        String label = labels.get(packageName);
        // A missing package is not cached, so it is looked up again on every call. An app
        // installed later is then found.
        if (label == null) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                label = String.valueOf(info.loadLabel(packageManager));
                // Entries are never removed. A label stays cached after its app is uninstalled or
                // renamed.
                labels.put(packageName, label);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return label;
    }

    public synchronized boolean hasIcon(String packageName) {
        // True only once getIcon has loaded the icon; preload fills labels only.
        return icons.containsKey(packageName);
    }

    /**
     * The app's icon, or null when it isn't installed.
     */
    public synchronized Drawable getIcon(String packageName) {
        Drawable icon = icons.get(packageName);
        // Same rule as labels: misses are retried and hits are kept for the life of the process.
        if (icon == null) {
            try {
                icon = packageManager.getApplicationIcon(packageName);
                icons.put(packageName, icon);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return icon;
    }
}
