/*
 * Stores result-page state in the "result_card_info" preferences: the last show time, per-entrance
 * ad card counts, a recommended package and the time of the last count reset. Every count read
 * first runs checkDailyReset, so the counts for all entrances are zeroed once more than 24 hours
 * have passed since the previous reset. The preferences object is cached in a static field after
 * the first call.
 */
package com.duapps.resultcard;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.ad.base.SharedPrefsUtil;
import com.duapps.util.DebugLog;

import java.util.concurrent.TimeUnit;

public class ResultCardPrefs {

    private static SharedPreferences prefs = null;
    private final static boolean DEBUG = DebugLog.isDebug();

    private static SharedPreferences getPrefs(final Context context) {
        if (null == prefs) {
            // Cached after the first call; later context arguments are not used to fetch it again.
            prefs = context.getSharedPreferences("result_card_info", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void saveShowTime(final Context context) {
        SharedPrefsUtil.apply(getPrefs(context).edit().putLong("result_show_time", System
                .currentTimeMillis()));
    }

    public static long getShowTime(final Context context) {
        return getPrefs(context).getLong("result_show_time", 0);
    }

    // 获取总共展现的广告数量
    public static int getTotalAdCount(Context context) {
        // Sums the counts of the four entrances, and each read may trigger the daily reset.
        int total = 0;
        EntranceType[] entrances = EntranceType.values();
        for (EntranceType e : entrances) {
            total += getAdCount(context, e.getKey());
        }
        return total;
    }

    // 累加广告展现次数
    public static void addAdCount(Context context, String type, int count) {
        SharedPreferences prefs = getPrefs(context);
        // Reads through getAdCount, so any reset that is due runs before the old count is read.
        int oldCount = getAdCount(context, type);
        SharedPrefsUtil.apply(prefs.edit().putInt("result_ad_total_" + type,
                oldCount + count));
    }


    // 获取广告展现次数
    public static int getAdCount(Context context, String type) {
        checkDailyReset(context);
        return getPrefs(context).getInt("result_ad_total_" + type, 0);
    }

    // 清零广告展现次数
    public static void resetAdCount(Context context, String type) {
        SharedPrefsUtil.apply(getPrefs(context).edit().putInt("result_ad_total_" + type, 0));
    }

    /**
     * 最近一次清除广告展现次数的时间
     */
    private static void saveClearShowCount(Context context, long clearShowCount) {
        SharedPrefsUtil.apply(getPrefs(context)
                        .edit()
                        .putLong("prefs_clear_show_count", clearShowCount)
        );
    }

    /**
     * 最近一次清除广告展现次数的时间
     */
    private static long getClearShowCount(Context context) {
        return getPrefs(context).getLong("prefs_clear_show_count", 0);
    }

    public static void checkDailyReset(Context c) {
        long lastClearCount = getClearShowCount(c);
        long now = System.currentTimeMillis();
        // 首次填充广告卡片
        if (lastClearCount == 0) {
            saveClearShowCount(c, now);
            return;
        }

        // Measured as elapsed time, not calendar days: after a reset at 10:00, a check at 10:01
        // the next day clears the counts, but one at 09:59 does not.
        if (now - lastClearCount > TimeUnit.DAYS.toMillis(1)) {
            EntranceType[] entrances = EntranceType.values();
            for (EntranceType e : entrances) {
                resetAdCount(c, e.getKey());
            }
            if (DEBUG) {
                DebugLog.info("ResultCard", "结果页卡片展示次数清零完成");
            }
            // Restarts the 24-hour window from this check.
            saveClearShowCount(c, now);
        }
    }

    /**
     * 保存卡片推荐的包名
     */
    public static void saveRecommendPkg(Context c, String pkg) {
        SharedPrefsUtil.apply(getPrefs(c).edit().putString("recommend_pkg", pkg));
    }

    public static String getRecommendPkg(Context c) {
        return getPrefs(c).getString("recommend_pkg", "");
    }

}
