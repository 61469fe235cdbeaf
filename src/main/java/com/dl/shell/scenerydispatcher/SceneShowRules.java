package com.dl.shell.scenerydispatcher;

import android.app.AlarmManager;
import android.content.Context;

import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

/**
 * General show rules over all scenes: new-user protection, a cap on all shows, the gap between
 * two shows, and a priority that the config grants until its time stamp.
 */
public class SceneShowRules {

    /** Preference key of the counts and time of all scenes together. */
    public static final String GENERAL = "scenery_general";

    private static SceneShowRules instance;

    public int priority = Integer.MAX_VALUE;
    public long priorityTimestamp = -1;
    public long newUserProtectTime = 6 * AlarmManager.INTERVAL_HOUR;
    public int maxShowCount = 24;
    public long showGap = 6 * AlarmManager.INTERVAL_HOUR;

    /**
     * The rules last applied, as stored, until a config is applied in this run.
     */
    public static synchronized SceneShowRules getInstance() {
        if (instance == null) {
            SceneShowRules rules = new SceneShowRules();
            Context context = SceneryLibrary.getContext();
            rules.priority = PreferenceHelper.getPriority(context);
            rules.priorityTimestamp = PreferenceHelper.getPriorityTimestamp(context);
            rules.maxShowCount = PreferenceHelper.getMaxShowCount(context, rules.maxShowCount);
            rules.showGap = PreferenceHelper.getShowGap(context, rules.showGap);
            rules.newUserProtectTime = PreferenceHelper.getNewUserProtectTime(context, rules.newUserProtectTime);
            instance = rules;
        }
        return instance;
    }

    public static synchronized void setInstance(SceneShowRules rules) {
        instance = rules;
    }

    /**
     * @param timeoutMillis a scene's own quiet time: no scene may have shown within it
     */
    public boolean canShowScenery(Context context, String sceneryName, long timeoutMillis) {
        long now = System.currentTimeMillis();
        if (now - PreferenceHelper.getFirstLaunchTime(context) < newUserProtectTime) {
            return false;
        }
        if (PreferenceHelper.getTotalCount(context, GENERAL) >= maxShowCount) {
            return false;
        }
        return now - PreferenceHelper.getShowTime(context, GENERAL) >= timeoutMillis;
    }

    public boolean isShowGapElapsed(Context context) {
        return System.currentTimeMillis() - PreferenceHelper.getShowTime(context, GENERAL) >= showGap;
    }

    public boolean hasPriority() {
        return priority != Integer.MAX_VALUE && System.currentTimeMillis() < priorityTimestamp;
    }

    public void onSceneShown() {
        PreferenceHelper.recordShown(SceneryLibrary.getContext(), GENERAL);
    }
}
