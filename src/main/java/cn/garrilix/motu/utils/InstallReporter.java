package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reports the install once per install: at the first start, with the referrer if Google Play has
 * handed one over by then and whether the install counts as organic.
 */
public class InstallReporter {
    private static final String PREFS_NAME = "install_reporter";
    private static final String KEY_REPORTED = "reported";

    public static void checkAndReport(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_REPORTED, false)) {
            return;
        }
        // The flag is saved before the event goes out, so the install is reported at most once,
        // even if that report fails.
        sp.edit().putBoolean(KEY_REPORTED, true).apply();
        String referrer = AppPrefs.getReferrer();
        Analytics.getInstance(context).reportEvent("install",
                (AppPrefs.isOrganUser() ? "organic" : "non_organic") + (referrer == null ? "" : ":" + referrer));
    }
}
