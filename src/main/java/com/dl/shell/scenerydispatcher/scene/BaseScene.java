package com.dl.shell.scenerydispatcher.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dl.shell.scenerydispatcher.SceneShowRules;
import com.dl.shell.scenerydispatcher.SceneryLibrary;
import com.dl.shell.scenerydispatcher.ui.ShellDialogActivity;
import com.dl.shell.scenerydispatcher.util.DebugLog;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

/**
 * A scene with its config (switch, recommended package, show cap, show gap) and its page.
 */
public abstract class BaseScene {

    protected static final boolean DEBUG = DebugLog.isEnabled();

    /**
     * These defaults hold until a config sets them: off, at most three shows, and a six-hour gap
     * (6 × 3,600,000 ms).
     */
    public boolean switchOn = false;
    public String recommendPackage;
    public int maxShowNum = 3;
    public long intervalMillis = 6 * 3600000L;
    /** Whether the scene's own gap (intervalMillis) applies. */
    public boolean intervalSign = false;

    public abstract String getName();

    /**
     * Checks run in order: the switch, then the all-time show count, then the gap since the stored
     * show time. The gap applies only when intervalSign is set. Subclasses test their own
     * condition before calling this.
     */
    public boolean shouldShow(Bundle extras) {
        Context context = SceneryLibrary.getContext();
        if (!switchOn) {
            if (DEBUG) debugLog("switch off");
            return false;
        }
        // The cap uses the all-time count under name + "_total", not the daily count.
        if (PreferenceHelper.getTotalCount(context, getName()) >= maxShowNum) {
            if (DEBUG) debugLog("show count reached " + maxShowNum);
            return false;
        }
        if (intervalSign && System.currentTimeMillis() - getLastTime() < intervalMillis) {
            if (DEBUG) debugLog("within the scene's gap");
            return false;
        }
        return true;
    }

    public boolean execute(Bundle extras) {
        return show(extras);
    }

    /**
     * Opens the scene's page with its recommended package and the trigger's extras.
     */
    protected boolean show(Bundle extras) {
        Context context = SceneryLibrary.getContext();
        Intent intent = new Intent(context, ShellDialogActivity.class);
        // This flag is needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // These are put after the trigger's extras, so they win over extras with the same keys.
        intent.putExtra("scenery_extra_name", getName());
        intent.putExtra("scenery_extra_recommend_package", getRecommendPackage());
        // This keeps the page inside this app's own package.
        intent.setPackage(context.getPackageName());
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            if (DEBUG) debugLog(e.getMessage());
            return false;
        }
    }

    protected String getRecommendPackage() {
        return recommendPackage;
    }

    public boolean hasHigherPriority() {
        return SceneShowRules.getInstance().hasPriority();
    }

    public boolean getState() {
        return switchOn;
    }

    public long getLastTime() {
        return PreferenceHelper.getShowTime(SceneryLibrary.getContext(), getName());
    }

    protected void debugLog(String msg) {
        DebugLog.debug("ShellScene", getName() + ": " + msg);
    }
}
