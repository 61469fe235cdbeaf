package com.duapps.stats;

import android.content.Context;

import com.duapps.util.SceneReport;

/**
 * Counts the guide (recommended app) shows, clicks and installs per package, guide id and
 * entrance.
 */
public class GuideStats {

    public static void reportGuideShown(Context context, String pkg, int guideId, String entry) {
        report(context, "ds_guide_show", pkg, guideId, entry);
    }

    public static void reportGuideClick(Context context, String pkg, int guideId, String entry) {
        report(context, "ds_guide_click", pkg, guideId, entry);
    }

    /** An install of the guided app within 24 h of its click. */
    public static void reportGuideInstall(Context context, String pkg, int guideId, String entry) {
        report(context, "ds_guide_install", pkg, guideId, entry);
    }

    private static void report(Context context, String key, String pkg, int guideId, String entry) {
        // The content key is pkg_guideId_entry, for example "a.b_7_home". A null pkg or entry
        // becomes "null" in the key.
        SceneReport.getInstance(context).reportEvent(key, pkg + "_" + guideId + "_" + entry, 1);
    }
}
