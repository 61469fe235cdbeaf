package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cn.garrilix.lib.SettingsUtil;

/**
 * The app's own state, kept in the "app_prefs" SharedPreferences: install and version, whether
 * the install is organic, and the show counters and times of the guides, notices and rate card.
 * Unset values read as 0 or false, except the organic flag, which is true until a referrer says
 * otherwise. Daily counters count for the calendar day of the time they are given.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "app_prefs";

    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_USER_STATE = "user_state";
    private static final String KEY_ACTIVE_TIME = "active_time";
    private static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_ORGANIC = "organic";
    private static final String KEY_TRIGGER_TODAY = "trigger_today";
    private static final String KEY_RC_SHOW_COUNT = "rc_show_count";
    private static final String KEY_RC_HAS_CLICK = "rc_has_click";
    private static final String KEY_ALARM_LAST_SHOW = "alarm_notify_last_show";
    private static final String KEY_ALARM_SHOW_NUM = "alarm_notify_show_num";
    private static final String KEY_LS_TABLE_LAST_SHOW = "ls_table_last_show";
    private static final String KEY_LS_TABLE_TOTAL = "ls_table_total";
    private static final String KEY_LS_TABLE_TODAY = "ls_table_today";
    private static final String KEY_LS_NOTI_LAST_SHOW = "ls_noti_last_show";
    private static final String KEY_LS_NOTI_TOTAL = "ls_noti_total";
    private static final String KEY_LS_NOTI_TODAY = "ls_noti_today";
    private static final String KEY_LS_EXIT_LAST_SHOW = "ls_exit_last_show";
    private static final String KEY_LS_EXIT_TOTAL = "ls_exit_total";
    private static final String KEY_LS_EXIT_TODAY = "ls_exit_today";

    /**
     * Resolves the library's app context on every call, so it also works where no context is at
     * hand.
     */
    private static SharedPreferences prefs() {
        return prefs(SettingsUtil.getAppContext());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- install and version

    public static int getVersionCode(int defValue) {
        return prefs().getInt(KEY_VERSION_CODE, defValue);
    }

    public static void setVersionCode(int versionCode) {
        prefs().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    /** 0: a new user of this install, 1: a user who updated the app. */
    public static int getUserState() {
        // Unset reads as 0, a new user.
        return prefs().getInt(KEY_USER_STATE, 0);
    }

    public static void setUserState(int state) {
        prefs().edit().putInt(KEY_USER_STATE, state).apply();
    }

    /** The first start of this install; the install time that getInstallTime reads. */
    public static void saveActiveTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_ACTIVE_TIME, time).apply();
    }

    /** The time saveActiveTime stored at the first start, 0 when the app came as an update. */
    public static long getInstallTime() {
        // Reads 0 when saveActiveTime never ran for this install.
        return prefs().getLong(KEY_ACTIVE_TIME, 0);
    }

    /**
     * Marks the user as updated (state 1) when the package was replaced since the last check,
     * whatever its version code; the first check only records the package's update time.
     */
    public static void checkPackageUpdate() {
        Context context = SettingsUtil.getAppContext();
        long updateTime;
        try {
            updateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        long stored = prefs().getLong(KEY_LAST_UPDATE_TIME, 0);
        // The update time is stored on every check. The user state is only ever raised to 1 here,
        // never reset.
        SharedPreferences.Editor editor = prefs().edit().putLong(KEY_LAST_UPDATE_TIME, updateTime);
        // A stored 0 means this is the first check: record it only. Stored 1000 and now 2000 marks
        // an update.
        if (stored != 0 && stored != updateTime) {
            editor.putInt(KEY_USER_STATE, 1);
        }
        editor.apply();
    }

    // ---- attribution

    public static String getReferrer() {
        return prefs().getString(KEY_REFERRER, null);
    }

    public static void setReferrer(String referrer) {
        prefs().edit().putString(KEY_REFERRER, referrer).apply();
    }

    public static boolean isOrganUser() {
        // Unset reads as true, an organic install.
        return prefs().getBoolean(KEY_ORGANIC, true);
    }

    public static void setOrganic(boolean organic) {
        prefs().edit().putBoolean(KEY_ORGANIC, organic).apply();
    }

    // ---- main trigger

    public static void setTriggerTodayShowNum(int num) {
        // Counts for the current day.
        setTodayNum(KEY_TRIGGER_TODAY, System.currentTimeMillis(), num);
    }

    // ---- rate card

    public static int getRcShowCount() {
        // Raised by one each time the result page shows the rate card.
        return prefs().getInt(KEY_RC_SHOW_COUNT, 0);
    }

    public static void setRcShowCount(int count) {
        prefs().edit().putInt(KEY_RC_SHOW_COUNT, count).apply();
    }

    public static boolean isRcHasClick() {
        return prefs().getBoolean(KEY_RC_HAS_CLICK, false);
    }

    public static void setRcHasClick(boolean clicked) {
        prefs().edit().putBoolean(KEY_RC_HAS_CLICK, clicked).apply();
    }

    // ---- alarm notice

    public static long getAlarmNotifyLastShowTime() {
        return prefs().getLong(KEY_ALARM_LAST_SHOW, 0);
    }

    public static void setAlarmNotifyLastShowTime(long time) {
        prefs().edit().putLong(KEY_ALARM_LAST_SHOW, time).apply();
    }

    public static int getAlarmNotifyShowNum() {
        return prefs().getInt(KEY_ALARM_SHOW_NUM, 0);
    }

    public static void incAlarmNotifyShowNum() {
        increment(KEY_ALARM_SHOW_NUM);
    }

    // ---- lock screen guide: the in-app screen ("table") and the notification

    public static long getLsTableLastShowTime() {
        return prefs().getLong(KEY_LS_TABLE_LAST_SHOW, 0);
    }

    public static void setLsTableLastShowTime(long time) {
        prefs().edit().putLong(KEY_LS_TABLE_LAST_SHOW, time).apply();
    }

    public static int getLsTableTotalNum() {
        return prefs().getInt(KEY_LS_TABLE_TOTAL, 0);
    }

    public static void incLsTableTotalNum() {
        increment(KEY_LS_TABLE_TOTAL);
    }

    public static int getLsTableTodayShowNum(long now) {
        return getTodayNum(KEY_LS_TABLE_TODAY, now);
    }

    public static void recordLsTableShow(long now) {
        // Adds one to today's count. On a new day the count starts again at 1.
        setTodayNum(KEY_LS_TABLE_TODAY, now, getTodayNum(KEY_LS_TABLE_TODAY, now) + 1);
    }

    public static long getLsNotiLastShowTime() {
        return prefs().getLong(KEY_LS_NOTI_LAST_SHOW, 0);
    }

    public static void setLsNotiLastShowTime(long time) {
        prefs().edit().putLong(KEY_LS_NOTI_LAST_SHOW, time).apply();
    }

    public static int getLsNotiTotalShowNum() {
        return prefs().getInt(KEY_LS_NOTI_TOTAL, 0);
    }

    public static void incLsNotiTotalShowNum() {
        increment(KEY_LS_NOTI_TOTAL);
    }

    public static int getLsNotiTodayShowNum(long now) {
        return getTodayNum(KEY_LS_NOTI_TODAY, now);
    }

    public static void recordLsNotiShow(long now) {
        setTodayNum(KEY_LS_NOTI_TODAY, now, getTodayNum(KEY_LS_NOTI_TODAY, now) + 1);
    }

    // ---- lock screen guide on leaving the app ("exit")

    public static long getLsExitLastShowTime() {
        return prefs().getLong(KEY_LS_EXIT_LAST_SHOW, 0);
    }

    public static int getLsExitTotalNum() {
        return prefs().getInt(KEY_LS_EXIT_TOTAL, 0);
    }

    public static int getLsExitTodayShowNum(long now) {
        return getTodayNum(KEY_LS_EXIT_TODAY, now);
    }

    /** Counts a show at now: last time, today's number and the total. */
    public static void recordLsExitShow(long now) {
        // Three separate edits, each applied in turn.
        setTodayNum(KEY_LS_EXIT_TODAY, now, getTodayNum(KEY_LS_EXIT_TODAY, now) + 1);
        increment(KEY_LS_EXIT_TOTAL);
        prefs().edit().putLong(KEY_LS_EXIT_LAST_SHOW, now).apply();
    }

    // ---- helpers

    private static synchronized void increment(String key) {
        // Synchronized, so two increments in this process never read the same value. apply()
        // updates the in-memory value at once, so the next read already sees it.
        SharedPreferences sp = prefs();
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    /** A daily count is stored with the time it was last written; on another day it reads 0. */
    private static int getTodayNum(String key, long now) {
        SharedPreferences sp = prefs();
        // The count sits beside a key + "_time" entry. A count of 3 written at 23:00 reads 0 at
        // 08:00 the next day. An unset time of 0 never matches today.
        return DateUtils.isSameDay(sp.getLong(key + "_time", 0), now) ? sp.getInt(key, 0) : 0;
    }

    private static void setTodayNum(String key, long now, int num) {
        // The time is rewritten with every count, so the count belongs to the day of its last
        // write.
        prefs().edit().putInt(key, num).putLong(key + "_time", now).apply();
    }
}
