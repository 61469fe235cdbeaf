package com.dl.shell.reflux;

import android.content.Context;
import android.content.SharedPreferences;

import com.dl.shell.reflux.scene.ConfigFields;
import com.dl.shell.reflux.scene.RefluxConfig;

/**
 * The reflux module's stored state: its config, its show history, and per package the times of
 * download, install and uninstall and the entry it was offered from.
 */
public class PackageStateStore {

    private static final String PREFS = "shell_reflux_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getFirstStartTime(Context context) {
        return prefs(context).getLong("first_start_time", 0);
    }

    public static void setFirstStartTime(Context context, long time) {
        prefs(context).edit().putLong("first_start_time", time).apply();
    }

    public static long getDownloadTime(Context context, String pkg) {
        return prefs(context).getLong(pkg + "_download_time", 0);
    }

    public static void saveDownloadTime(Context context, String pkg, long time) {
        prefs(context).edit().putLong(pkg + "_download_time", time).apply();
    }

    public static String getEntry(Context context, String pkg) {
        return prefs(context).getString(pkg + "_entry", null);
    }

    public static void saveEntry(Context context, String pkg, String entry) {
        prefs(context).edit().putString(pkg + "_entry", entry).apply();
    }

    public static void saveInstallTime(Context context, String pkg, long time) {
        prefs(context).edit().putLong(pkg + "_install_time", time).apply();
    }

    public static void saveUninstallTime(Context context, String pkg, long time) {
        prefs(context).edit().putLong(pkg + "_uninstall_time", time).apply();
    }

    public static String getConfigData(Context context) {
        return prefs(context).getString("config_data", null);
    }

    public static void saveConfigData(Context context, String data) {
        prefs(context).edit().putString("config_data", data).apply();
    }

    public static RefluxConfig loadConfig(Context context) {
        SharedPreferences sp = prefs(context);
        RefluxConfig config = new RefluxConfig();
        config.pkgName = context.getPackageName();
        config.priority = sp.getInt("priority", -1);
        config.timeStamp = sp.getLong("time_stamp", 0);
        config.generalShowCount = sp.getInt("general_show_count", 0);
        config.generalShowGap = sp.getLong("general_show_gap", 0);
        config.generalProtectTime = sp.getLong("general_protect_time", 0);
        config.totalHaveShowCount = sp.getInt("total_show_count", 0);
        config.totalLatestShowTime = sp.getLong("total_latest_show_time", 0);
        for (String scene : ConfigFields.sceneNames) {
            config.haveShowCounts.put(scene, sp.getInt(scene + "_show_count", 0));
        }
        return config;
    }

    public static void saveConfig(Context context, RefluxConfig config) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putInt("priority", config.priority)
                .putLong("time_stamp", config.timeStamp)
                .putInt("general_show_count", config.generalShowCount)
                .putLong("general_show_gap", config.generalShowGap)
                .putLong("general_protect_time", config.generalProtectTime)
                .putInt("total_show_count", config.totalHaveShowCount)
                .putLong("total_latest_show_time", config.totalLatestShowTime);
        for (String scene : config.haveShowCounts.keySet()) {
            Integer count = config.haveShowCounts.get(scene);
            editor.putInt(scene + "_show_count", count == null ? 0 : count);
        }
        editor.apply();
    }
}
