/*
 * Base for the caller scenes. It presets the recommended package and allows showing only while the
 * stored counts for every id beginning with "scenery_caller_" add up to less than totalShowNum.
 * Past that limit it returns false; otherwise BaseScene's checks decide. show does nothing and
 * returns true.
 */
package com.dl.shell.scenerydispatcher.scene.caller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.SceneryIds;
import com.dl.shell.scenerydispatcher.SceneryLibrary;
import com.dl.shell.scenerydispatcher.scene.BaseScene;
import com.dl.shell.scenerydispatcher.util.DebugLog;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

public abstract class CallerScene extends BaseScene {

    private static final boolean DEBUG = DebugLog.isEnabled();

    public int initialShowCount = 0;
    /**
     * The cap applies to the sum over all caller ids, not to each scene separately.
     */
    public int totalShowNum = 3;

    public CallerScene() {
        recommendPackage = "com.whosthat.callerid";
    }

    @Override
    protected String getRecommendPackage() {
        String tempRecommendPackage = recommendPackage;
        // Falls back again in case recommendPackage was cleared after construction.
        if(TextUtils.isEmpty(tempRecommendPackage)) {
            tempRecommendPackage = "com.whosthat.callerid";
        }
        return tempRecommendPackage;
    }

    @Override
    public boolean shouldShow(Bundle extras) {

        boolean shouldShow = false;

        // 检测所有该场景的总展示次数
        final int showCount = countShownToday(SceneryLibrary.getContext());
        if(DEBUG) {
            DebugLog.debug("ShellScene", "\u68c0\u6d4bcaller\u573a\u666f\u603b\u5c55\u793a\u6b21\u6570");
            DebugLog.debug("ShellScene", "--------caller showCount = " + showCount);
            DebugLog.debug("ShellScene", "--------mCallerTotalShowNum = " + totalShowNum);
            DebugLog.debug("ShellScene", "--------\u662f\u5426\u53ef\u4ee5\u5c55\u793a = " + (showCount < totalShowNum));
        }

        // For example, counts 1, 0 and 2 sum to 3, which is not below 3, so the result is false
        // without consulting the superclass.
        if (showCount < totalShowNum) {
            shouldShow = super.shouldShow(extras);
        }

        return shouldShow;
    }

    /**
     * Adds the stored int of each matching id listed in SceneryIds.sceneryIds; no ids match yields
     * 0.
     */
    private int countShownToday(Context context) {
        int countToday = 0;
        for (String id : SceneryIds.sceneryIds) {
            if (id.startsWith("scenery_caller_")) {
                countToday += PreferenceHelper.getInt(context, id);
            }
        }
        return countToday;
    }

    @Override
    protected boolean show(Bundle extras) {
        return true;
    }


}
