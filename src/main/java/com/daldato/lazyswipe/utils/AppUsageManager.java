package com.daldato.lazyswipe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.daldato.DXStatService.stat.TokenManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The swipe menu's stored settings and counters, kept in one private preferences file. Values
 * that the server config sets (ads, search, limits) are stored under the config's own keys by
 * applyServerConfig.
 */
public class AppUsageManager {
    private static final String PREFS_NAME = "du_swipe_settings";
    private static final String[] AD_TYPES = {"big", "wall"};
    /** Free space under which the data disk counts as full. */
    private static final long MIN_FREE_SPACE = 100L * 1024 * 1024;

    private static AppUsageManager instance;

    private final Context mContext;
    private final SharedPreferences prefs;

    private AppUsageManager(Context context) {
        mContext = context;
        // One private file holds every setting, including the keys the server config writes.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppUsageManager init(Context context) {
        if (instance == null) {
            instance = new AppUsageManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Throws until init has run.
     */
    public static AppUsageManager getInstance() {
        // Throws rather than creating the instance, because creating it needs a Context.
        if (instance == null) {
            throw new IllegalStateException("AppUsageManager not initialized");
        }
        return instance;
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        // apply() writes asynchronously. A read right after still sees the new value in memory.
        prefs.edit().putInt(key, value).apply();
    }

    private long getLong(String key, long def) {
        try {
            return prefs.getLong(key, def);
        } catch (ClassCastException e) {
            // A key may hold an int, for example a small number stored by applyServerConfig.
            // getLong throws ClassCastException on it, so the int is read instead; the default is
            // narrowed to int for that read.
            return prefs.getInt(key, (int) def);
        }
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private String getString(String key) {
        return prefs.getString(key, null);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private List<String> getList(String key) {
        // A missing or empty value gives an empty list. An empty entry between two commas is kept.
        String value = prefs.getString(key, "");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            list.addAll(Arrays.asList(value.split(",")));
        }
        return list;
    }

    private void putList(String key, List<String> list) {
        // Entries are joined with commas, so an entry must not contain one. Package names never
        // do.
        putString(key, TextUtils.join(",", list));
    }

    /**
     * Stores every value of the server config under its own key, typed as the config gives it.
     */
    public void applyServerConfig(JSONObject config) {
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Doubles, arrays and nested objects end up stored as their text, so only getString
            // reads them back.
            Object value = config.opt(key);
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value != null) {
                editor.putString(key, value.toString());
            }
        }
        // All keys are written in one apply. Keys absent from the config keep their stored values.
        editor.apply();
    }

    // the switch

    public boolean isConnected() {
        return getBoolean("connected", false);
    }

    public void setConnected(boolean connected) {
        putBoolean("connected", connected);
    }

    public boolean isSwitchConfigured() {
        // True once the switch has ever been written, even when it was set to false.
        return prefs.contains("connected");
    }

    /**
     * Set when the swipe is first turned on; the settings page shows its guide once and clears it.
     */
    public boolean getFirstRunFlag() {
        return getBoolean("first_run_guide", false);
    }

    public void setFirstRunFlag(boolean pending) {
        putBoolean("first_run_guide", pending);
    }

    // trigger

    public boolean isLeftSideEnabled() {
        return getBoolean("left_side", true);
    }

    public void setLeftSideEnabled(boolean enabled) {
        putBoolean("left_side", enabled);
    }

    public boolean isRightSideEnabled() {
        return getBoolean("right_side", true);
    }

    public void setRightSideEnabled(boolean enabled) {
        putBoolean("right_side", enabled);
    }

    public int getTriggerAreaPercent() {
        // Defaults to 50 percent.
        return getInt("trigger_area_percent", 50);
    }

    public void setTriggerAreaPercent(int percent) {
        putInt("trigger_area_percent", percent);
    }

    /**
     * 0 home screen only, 1 home and apps that are not full screen, 2 everywhere.
     */
    public int getShowOccasion() {
        // Defaults to 1, home and apps that are not full screen.
        return getInt("show_occasion", 1);
    }

    public void setShowOccasion(int occasion) {
        putInt("show_occasion", occasion);
    }

    /**
     * 0 bottom corners only, 1 float helper only, 2 float helper and bottom corners.
     */
    public int getTriggerMode() {
        // Defaults to 0, bottom corners only, so the float helper stays hidden until the mode
        // changes.
        return getInt("trigger_mode", 0);
    }

    public void setTriggerMode(int mode) {
        putInt("trigger_mode", mode);
    }

    public int getTriggerModeFlags() {
        return getInt("trigger_mode_flags", 0);
    }

    public void setTriggerModeFlags(int flags) {
        putInt("trigger_mode_flags", flags);
    }

    public void setBottomTriggerEnabled(boolean enabled) {
        putBoolean("bottom_trigger", enabled);
    }

    public int getFloatHelperAlpha() {
        return getInt("float_helper_alpha", 0);
    }

    public void setFloatHelperAlpha(int alpha) {
        putInt("float_helper_alpha", alpha);
    }

    public int getFullScreenPolicy() {
        return getInt("full_screen_policy", 0);
    }

    public List<String> getExcludedPkgs() {
        return getList("excluded_pkgs");
    }

    public void setExcludedPkgs(List<String> pkgs) {
        putList("excluded_pkgs", pkgs);
    }

    /**
     * Apps named by the server config whose own swipe menu keeps the recent list.
     */
    public List<String> getIgnoredPkgs() {
        return getList("ignored_pkgs");
    }

    // menu content

    /**
     * The recent apps, newest first.
     */
    public List<String> getRecentPkgs() {
        return getList("recent_pkgs");
    }

    public void setRecentPkgs(List<String> pkgs) {
        putList("recent_pkgs", pkgs);
    }

    public List<String> getFavoriteApps() {
        return getList("favorite_apps");
    }

    public void setFavoriteApps(List<String> pkgs) {
        putList("favorite_apps", pkgs);
    }

    public void removeFavoriteApp(String pkg) {
        List<String> list = getFavoriteApps();
        if (list.remove(pkg)) {
            setFavoriteApps(list);
        }
    }

    public boolean isFirstShow() {
        return getBoolean("first_show", true);
    }

    public void setFirstShow(boolean first) {
        putBoolean("first_show", first);
    }

    public boolean shouldTrimFavorites() {
        return getBoolean("trim_favorites", false);
    }

    public void setShouldTrimFavorites(boolean trim) {
        putBoolean("trim_favorites", trim);
    }

    public String getCategoryAppsConfig() {
        return getString("category_apps");
    }

    public int getToolFlags() {
        return getInt("tool_flags", 0);
    }

    public void setToolFlags(int flags) {
        putInt("tool_flags", flags);
    }

    // guides

    public int getFavoriteGuideCount() {
        return getInt("favorite_guide_count", 0);
    }

    public void setFavoriteGuideCount(int count) {
        putInt("favorite_guide_count", count);
    }

    public int getFloatPointGuideCount() {
        return getInt("float_point_guide_count", 0);
    }

    public void setFloatPointGuideCount(int count) {
        putInt("float_point_guide_count", count);
    }

    /**
     * Whether the settings page may show its swipe guide; the server config can turn it off.
     */
    public boolean isGuideAvailable() {
        return getBoolean("guide_available", true);
    }

    public boolean isGuideNeeded() {
        // Bit value 8 in the trigger mode flags marks the guide as done. Until it is set, the
        // guide is needed.
        return (getTriggerModeFlags() & 8) != 8;
    }

    /**
     * 0 until the ad card is first dragged, 1 after a cancelled drag, 2 once a drag finished.
     */
    public int getLongPressGuideState() {
        return getInt("drag_state", 0);
    }

    public void markDragDone() {
        putInt("drag_state", 2);
    }

    public void markDragCancelled() {
        // A cancelled drag never downgrades a finished one (state 2).
        if (getLongPressGuideState() != 2) {
            putInt("drag_state", 1);
        }
    }

    // search

    public boolean isSearchEnabled() {
        return getBoolean("search_enabled", true);
    }

    public boolean isSearchBarEnabled() {
        return getBoolean("search_bar", true);
    }

    public void setSearchBarEnabled(boolean enabled) {
        putBoolean("search_bar", enabled);
    }

    // ads

    public boolean isAdEnabled() {
        return getBoolean("ad_enabled", true);
    }

    public String getAdType() {
        // The index wraps over the two types: 0 is big, 1 is wall, 2 is big again.
        return AD_TYPES[getInt("ad_type_index", 0) % AD_TYPES.length];
    }

    public void updateAdType() {
        // Each call alternates between big and wall. The stored index stays 0 or 1.
        putInt("ad_type_index", (getInt("ad_type_index", 0) + 1) % AD_TYPES.length);
    }

    public int getAdShowCount() {
        return getInt("ad_show_count", 0);
    }

    public void setAdShowCount(int count) {
        putInt("ad_show_count", count);
    }

    public int getAdViewShowCount() {
        return getInt("ad_view_show_count", 0);
    }

    public void setAdViewShowCount(int count) {
        putInt("ad_view_show_count", count);
    }

    public long getAdShowDayStart() {
        return getLong("ad_day_start", 0);
    }

    public void setAdShowDayStart(long time) {
        putLong("ad_day_start", time);
    }

    public int getDailyAdShowCount() {
        return getInt("ad_daily_count", 0);
    }

    public void increaseDailyAdShowCount() {
        putInt("ad_daily_count", getDailyAdShowCount() + 1);
    }

    public void resetDailyAdShowCount() {
        putInt("ad_daily_count", 0);
    }

    public int getDailyAdShowLimit() {
        // Defaults to 3 ads a day.
        return getInt("ad_daily_limit", 3);
    }

    public boolean isColumnAdEnabled() {
        return getBoolean("column_ad_enabled", true);
    }

    public String getColumnAdImageUrl() {
        return getString("column_ad_image_url");
    }

    public String getColumnAdClickUrl() {
        return getString("column_ad_click_url");
    }

    public long getColumnAdTime() {
        return getLong("column_ad_time", 0);
    }

    public void setColumnAdShowTime(long time) {
        putLong("column_ad_show_time", time);
    }

    public int getMinLevel() {
        return getInt("column_ad_min_level", 0);
    }

    public int getMaxLevel() {
        return getInt("column_ad_max_level", 0);
    }

    public long getAcceptCount() {
        return getLong("column_ad_accept_count", 0);
    }

    public long getOrgCount() {
        return getLong("column_ad_org_count", 0);
    }

    public long getStartTime() {
        return getLong("column_ad_start_time", 0);
    }

    public long getEndTime() {
        return getLong("column_ad_end_time", 0);
    }

    public int getIconIndex() {
        return getInt("icon_index", 0);
    }

    public void setIconIndex(int index) {
        putInt("icon_index", index);
    }

    public int getIconPosition() {
        return getInt("icon_position", 0);
    }

    public void setIconPosition(int position) {
        putInt("icon_position", position);
    }

    /**
     * Comma separated entries of the form "url|expireTimeMillis".
     */
    public String getIconUrls() {
        return getString("icon_urls");
    }

    public void setIconUrls(String urls) {
        putString("icon_urls", urls);
    }

    public String getClientId() {
        // The client id is not stored here. It comes from the stat service's token.
        return TokenManager.getToken(mContext);
    }

    // reports

    public boolean isReportEnabled() {
        return getBoolean("report_enabled", true);
    }

    public boolean isDiskCheckEnabled() {
        // Off by default. Only the server config turns the disk check on.
        return getBoolean("disk_check_enabled", false);
    }

    public boolean isDiskSpaceEnough() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // getAvailableBytes exists from API 18. Before that, blocks times block size is used, with
        // the cast to long before the multiply so an int product can't overflow.
        long available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? stat.getAvailableBytes() : (long) stat.getAvailableBlocks() * stat.getBlockSize();
        // MIN_FREE_SPACE is 100 × 1024 × 1024 = 104,857,600 bytes, which counts as enough.
        return available >= MIN_FREE_SPACE;
    }
}
