/*
 * Sends statistics events through StatsServiceClient and logs each one. The public report methods
 * forward a key and a payload. reportDailyStats reads a batch of state from AppUsageManager and
 * DeviceUtils and turns each reading into a key/value event. Tap config, disk state and trigger
 * mode are sent only when AppUsageManager has reporting enabled; screen type, show occasion and
 * grant state are always checked.
 */
package com.daldato.lazyswipe.utils;

import android.content.Context;
import android.os.Build;

import java.util.Set;

import org.json.JSONObject;

import com.daldato.dxservice.core.StatsServiceClient;
import com.daldato.lazyswipe.LazySwipeApp;

/**
 * Reports usage statistics.
 */
public class StatsReporter {
    public static void reportStat(Context context, String key, String value) {
        Logger.debug("DuSwipe_Stats", "key: " + key + ", value: " + value);
        StatsServiceClient.getInstance(context).reportEvent(key, 0, 1, 4, value);
    }

    public static void reportValue(Context context, String key, String value, Number number) {
        reportValue(context, key, value, number, false);
    }

    public static void reportValue(Context context, String key, String value, Number number,
            boolean hasOther) {
        StatsServiceClient.getInstance(context).reportEvent(key, value, number);
        Logger.debug("DuSwipe_Stats", "key: " + key + ", value: " + value);
    }

    public static void reportJson(Context context, String key, JSONObject jo) {
        reportJson(context, key, jo, false);
    }

    public static void reportJson(Context context, String key, JSONObject jo, boolean hasOther) {
        // jo must be non-null, because toString is called for the log line before anything is
        // sent.
        Logger.debug("DuSwipe_Stats", "key: " + key + ", json: " + jo.toString());
        StatsServiceClient.getInstance(context).reportJsonEvent(key, 0, 1, 4, jo);
    }

    /**
     * Each of the six readings sends zero to two events; for example, trigger mode 2 sends both
     * "ds_fhsk" and "ds_fhtmk".
     */
    public static void reportDailyStats(Context context) {
        reportTapConfig(context);
        reportScreenType();
        reportOsType();
        reportGrantState();
        reportDiskState();
        reportFhState();
    }

    private final static void reportScreenType() {
        AppUsageManager app = AppUsageManager.getInstance();

        String value = null;
        // An unconfigured switch takes priority over connection state; a configured but
        // unconnected one gives "ds_scv".
        if (!app.isSwitchConfigured()) {
            value = "ds_suv";
        } else if (app.isConnected()) {
            value = "ds_sov";
        } else {
            value = "ds_scv";
        }

        reportValue(LazySwipeApp.getInstance().getContext(), "ds_ssk", value, 1);
    }

    private final static void reportOsType() {
        int result = AppUsageManager.getInstance().getShowOccasion();

        String value = null;
        // Occasions 0 and 1 have their own values; any other number, negatives included, gives
        // "ds_sohwaav".
        switch (result) {
            case 0:
                value = "ds_sohnv";
                break;

            case 1:
                value = "ds_sohwfsv";
                break;

            default:
                value = "ds_sohwaav";
                break;
        }

        reportValue(LazySwipeApp.getInstance().getContext(), "ds_sosk", value, 1);
    }

    private static void reportGrantState() {
        Context context = LazySwipeApp.getInstance().getContext().getApplicationContext();
        Set<String> set = null;
        // Before Lollipop, running packages are read directly. From Lollipop on, usage stats are
        // read only with the permission; without it, set stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            set = DeviceUtils.getRunningPackages(context);
        } else {
            if (DeviceUtils.hasUsageStatsPermission(context)) {
                set = DeviceUtils.getUsageStatsPackages(context);
            }
        }
        // Only reported when the primary lookup yields nothing
        if (set == null || set.isEmpty()) {
            set = DeviceUtils.getRecentTaskPackages(context);
            // The recent-task result picks the value: non-empty gives "ds_grrrv", while null or
            // empty gives "ds_grrruv".
            if (set != null && !set.isEmpty()) {
                reportValue(context, "ds_grrsk", "ds_grrrv", 1);
            } else {
                reportValue(context, "ds_grrsk", "ds_grrruv", 1);
            }
        }
    }

    private static void reportDiskState() {
        if (AppUsageManager.getInstance().isReportEnabled()) {
            if (AppUsageManager.getInstance().isDiskCheckEnabled()) {
                boolean isDiskSpaceEnough = AppUsageManager.getInstance().isDiskSpaceEnough();

                // Needs both the report switch and the disk-check switch; enough space sends
                // "diso", otherwise "dissc".
                String value = isDiskSpaceEnough ? "diso" : "dissc";
                reportValue(LazySwipeApp.getInstance().getContext(), "disk", value, 1);
            }
        }
    }

    private final static void reportTapConfig(Context context) {
        AppUsageManager usage = AppUsageManager.getInstance();
        if (usage.isReportEnabled()) {
            int tapCount = usage.getTriggerAreaPercent();
            boolean left = usage.isLeftSideEnabled();
            boolean right = usage.isRightSideEnabled();
            // The percent goes out as a decimal string even when no side is enabled; in that case
            // only the side event is skipped.
            reportStat(context, "ds_tacp", String.valueOf(tapCount));

            if (left && right) {
                reportValue(context, "ds_tacc", "ds_taccl_r", 1);
            } else if (left) {
                reportValue(context, "ds_tacc", "ds_taccl", 1);
            } else if (right) {
                reportValue(context, "ds_tacc", "ds_taccr", 1);
            }
        }
    }

    private static void reportFhState() {
        AppUsageManager usage = AppUsageManager.getInstance();
        if (usage.isReportEnabled()) {
            int fhState = usage.getTriggerMode();
            // The "ds_fhtmk" value is the mode plus one, so mode 2 sends "3"; a mode outside 0..2
            // sends nothing.
            if (fhState == 1 || fhState == 2) {
                reportValue(LazySwipeApp.getInstance().getContext(), "ds_fhsk", "true", 1);
            }
            if (fhState == 0) {
                reportValue(LazySwipeApp.getInstance().getContext(), "ds_fhtmk", "1", 1);
            } else if (fhState == 1) {
                reportValue(LazySwipeApp.getInstance().getContext(), "ds_fhtmk", "2", 1);
            } else if (fhState == 2) {
                reportValue(LazySwipeApp.getInstance().getContext(), "ds_fhtmk", "3", 1);
            }
        }
    }
}
