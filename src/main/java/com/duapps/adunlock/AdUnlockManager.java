/*
 * Keeps per-feature unlock state for features that are unlocked by installing an advertised app,
 * and decides when an unlock ad may be preloaded or shown. Each value lives in the "ad_unlock"
 * preferences under a prefix joined with the feature key. The click package, time, source and
 * channel written when an ad is clicked are what onPackageInstalled later checks a newly installed
 * package against. canShowAd and preloadAd share the last-show time of AUTO_KILL_APP as their
 * throttle, and the report methods send the matching statistics events.
 */
package com.duapps.adunlock;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.duapps.ad.AdLoader;
import com.duapps.resultcard.EntranceType;
import com.duapps.scene.PrefsHelper;
import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.appinfo.ProcessItem;
import com.duapps.scene.appinfo.ProcessLister;
import com.duapps.util.DebugLog;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告解锁的管理者类，为被锁住的功能提供安装广告包的解锁操作。
 *
 */
public class AdUnlockManager extends Observable {
    /**
     * Read once when the class loads, so a later DebugLog.setDebug call does not change it.
     */
    public static boolean DEBUG = DebugLog.isDebug();
    private static final String PREFS_AD_UNLOCK = "ad_unlock";
    private static final String KEY_VERSION_CODE = "version_code";
    /**
     * Each prefix is joined with feature.key, giving one preference entry per feature for each
     * stored value.
     */
    private static final String KEY_UNLOCKED_PREFIX = "unlocked_";
    private static final String KEY_ENABLE_PREFIX = "enable_";
    private static final String KEY_ENABLE_TIME_PREFIX = "enable_time_";
    private static final String KEY_AD_CLICK_TIME_PREFIX = "ad_click_time_";
    private static final String KEY_AD_CLICK_PKG_PREFIX = "ad_click_pkg_";
    private static final String KEY_AD_CLICK_FROM_PREFIX = "ad_click_from_";
    private static final String KEY_AD_CLICK_CHANNEL_PREFIX = "ad_click_channel_";
    private static final String KEY_LAST_SHOW_PREFIX = "last_show_";

    /**
     * 刷新LockedFeature状态
     *
     * @param ctx
     *            context
     */
    public static void refreshFeatures(Context ctx) {
        // Features that report unlocked but can no longer be unlocked are reset. The empty package
        // and "unknow" values are the same defaults the getters return, so the feature looks as if
        // no ad was ever clicked.
        for (LockedFeature feature : LockedFeature.values()) {
            if (feature.isUnlocked() && !feature.canBeUnlocked()) {
                setUnlocked(ctx, feature, false);
                setEnabled(ctx, feature, false);
                setAdClickPkg(ctx, feature, "");
                setAdClickFrom(ctx, feature, "unknow");
                setAdClickChannel(ctx, feature, "unknow");
            }
        }
    }

    /**
     * 24h内安装应用后，当且仅当该应用包名与广告点击包名相同时解锁对应功能。
     *
     * @param ctx
     * @param pkgName
     */
    public static void onPackageInstalled(Context ctx, String pkgName) {
        if (DEBUG) {
            DebugLog.debug("AdUnlock", "install pkgname=" + pkgName);
        }
        LockedFeature unlockFeature = null;
        // The loop has no break, so if several features recorded the same package, the last one in
        // enum order is the one chosen.
        for (LockedFeature feature : LockedFeature.values()) {
            String aimPkg = getAdClickPkg(ctx, feature);
            if (TextUtils.equals(pkgName, aimPkg)) {
                unlockFeature = feature;
            }
        }
        // A null pkgName never matches, because stored packages default to "" rather than null.
        if (unlockFeature == null) {
            if (DEBUG) {
                DebugLog.debug("AdUnlock", pkgName + "，不存在对应的广告点击记录");
            }
            return;
        }

        // The unlock window is 24 * 60 * 60 * 1000 = 86,400,000 ms after the stored click time. A
        // click 25 hours earlier gives 90,000,000 ms and fails the test.
        long clickTime = getAdClickTime(ctx, unlockFeature);
        long currentTime = System.currentTimeMillis();
        if (currentTime - clickTime < 24 * 60 * 60 * 1000 && TextUtils.equals(pkgName, getAdClickPkg(ctx, LockedFeature.AUTO_KILL_APP))) {
            // Unlock and enable are set together. The install event then carries the source and
            // channel stored at click time.
            setUnlocked(ctx, unlockFeature, true);
            setEnabled(ctx, unlockFeature, true);
            reportUnlockAdInstall(ctx, unlockFeature, getAdClickFrom(ctx, unlockFeature), getAdClickChannel(ctx, unlockFeature));
            if (DEBUG) {
                DebugLog.debug("AdUnlock", "feature: " + unlockFeature + " has been unlocked.");
            }
        } else if (DEBUG) {
            DebugLog.debug("AdUnlock", "AdUnLock PackageAdd" + pkgName + ",more than 24 hours; invalid unlock ");
        }
    }

    /**
     * 判断所有的面板都已解锁
     *
     * @return
     */
    public static boolean isAllFeaturesUnlocked() {
        // Returns true when LockedFeature has no values, since the loop never runs.
        for (LockedFeature feature : LockedFeature.values()) {
            if (!feature.isUnlocked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefetches an unlock ad only when all of these hold: the network is up, some feature is
     * still locked, more than minIntervalMinutes have passed since the last show, and the entrance
     * is enabled.
     */
    public static void preloadAd(Context ctx, EntranceType entrance) {
        SceneConfigManager.SceneConfig config = SceneConfigManager.getConfig(ctx);
        long lastShowTime = getLastShowTime(ctx, LockedFeature.AUTO_KILL_APP);
        long currentTime = System.currentTimeMillis();
        // Integer division truncates, so 119,999 ms since the last show counts as 1 minute. With
        // minIntervalMinutes 1, the test 1 > 1 fails. A last-show time of 0 gives a very large
        // interval.
        long intervalMinute = (currentTime - lastShowTime) / (1000 * 60);
        if (NetworkUtil.isNetworkAvailable(ctx) && !isAllFeaturesUnlocked() && intervalMinute > config.minIntervalMinutes && config.isEntranceEnabled(entrance)) {
            AdLoader loader = new AdLoader(ctx.getApplicationContext(), entrance.getAdUnlockSid());
            loader.fill();
            if (DEBUG) {
                DebugLog.debug("AdUnlock", "AdUnlock 广告预拉取");
            }
        }
    }

    /**
     * 随机挑选一个未解锁的功能
     *
     * @return
     */
    public static LockedFeature pickRandomLockedFeature() {
        // Collects the features that report locked. A null result means every feature is unlocked,
        // which canShowAd relies on.
        List<LockedFeature> list = new ArrayList<LockedFeature>();
        for (LockedFeature feature : LockedFeature.values()) {
            if (!feature.isUnlocked()) {
                list.add(feature);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        // Shuffling and taking the first element picks one locked feature at random.
        Collections.shuffle(list);
        return list.get(0);
    }

    /**
     * Asks ActivityManager to kill the background processes of every package ProcessLister
     * returns. The list is read with the provider's context, but the service comes from ctx.
     */
    public static void killRunningApps(Context ctx) {
        List<ProcessItem> pis = ProcessLister.getProcessItems(SceneContextProvider.getContext());
        // The cast needs the returned list to be an ArrayList. Casting null succeeds, so the null
        // check below still covers a missing list.
        ArrayList<ProcessItem> targetPis = (ArrayList<ProcessItem>) pis;
        ActivityManager actvityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != pis) {
            for (int i = 0; i < targetPis.size(); i++) {
                actvityManager.killBackgroundProcesses(targetPis.get(i).pkgName);
                // DebugLog.info writes only when debug is on.
                DebugLog.info("AdUnlock", "pkgname:" + targetPis.get(i).pkgName);
            }
            DebugLog.info("AdUnlock", "kill apps");
        }
    }

    /**
     * Returns 0 when no version code has been stored.
     */
    public static int getVersionCode(Context ctx) {
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getInt(KEY_VERSION_CODE, 0);
    }

    /**
     * apply() writes to disk asynchronously. Reads in the same process see the new value at once.
     */
    public static void setVersionCode(Context ctx, int versionCode) {
        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    /**
     * Defaults to false for features never written.
     */
    public static boolean isUnlocked(Context ctx, LockedFeature feature) {
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getBoolean(KEY_UNLOCKED_PREFIX + feature.key, false);
    }

    public static void setUnlocked(Context ctx, LockedFeature feature, boolean unlocked) {

        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putBoolean(KEY_UNLOCKED_PREFIX + feature.key, unlocked).apply();
    }

    // 该feature是否已启用
    public static boolean isEnabled(Context ctx, LockedFeature feature) {
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getBoolean(KEY_ENABLE_PREFIX + feature.key, false);
    }

    public static void setEnabled(Context ctx, LockedFeature feature, boolean enabled) {
        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putBoolean(KEY_ENABLE_PREFIX + feature.key, enabled).apply();
    }

    public static long getEnableTime(Context ctx, LockedFeature feature) {
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getLong(KEY_ENABLE_TIME_PREFIX + feature.key, 0);
    }

    /**
     * Stamps the current time. No caller-chosen time can be stored.
     */
    public static void setEnableTime(Context ctx, LockedFeature feature) {
        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putLong(KEY_ENABLE_TIME_PREFIX + feature.key, System.currentTimeMillis()).apply();
    }

    public static void setAdClickTime(Context ctx, LockedFeature feature) {
        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putLong(KEY_AD_CLICK_TIME_PREFIX + feature.key, System.currentTimeMillis()).apply();
    }

    /**
     * Returns 0 when no click was recorded, which puts any install far outside the 24-hour window.
     */
    public static long getAdClickTime(Context ctx, LockedFeature feature) {
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getLong(KEY_AD_CLICK_TIME_PREFIX + feature.key, 0);
    }

    /**
     * 保存点击广告包名
     *
     * @param ctx
     * @param feature
     * @param pkg
     */
    public static void setAdClickPkg(Context ctx, LockedFeature feature, String pkg) {
        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putString(KEY_AD_CLICK_PKG_PREFIX + feature.key, pkg).apply();
    }

    /**
     * 获取点击广告包名
     *
     * @param ctx
     * @param feature
     * @return
     */
    public static String getAdClickPkg(Context ctx, LockedFeature feature) {
        // Defaults to "", so a feature with no click holds an empty package.
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getString(KEY_AD_CLICK_PKG_PREFIX + feature.key, "");
    }

    public static void setAdClickFrom(Context ctx, LockedFeature feature, String from) {
        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putString(KEY_AD_CLICK_FROM_PREFIX + feature.key, from).apply();
    }

    public static String getAdClickFrom(Context ctx, LockedFeature feature) {
        // The "unknow" default matches what refreshFeatures writes on reset.
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getString(KEY_AD_CLICK_FROM_PREFIX + feature.key, "unknow");
    }

    public static void setAdClickChannel(Context ctx, LockedFeature feature, String from) {
        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putString(KEY_AD_CLICK_CHANNEL_PREFIX + feature.key, from).apply();
    }

    public static String getAdClickChannel(Context ctx, LockedFeature feature) {
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getString(KEY_AD_CLICK_CHANNEL_PREFIX + feature.key, "unknow");
    }

    public static void setLastShowTime(Context ctx, LockedFeature feature) {
        PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).edit().putLong(KEY_LAST_SHOW_PREFIX + feature.key, System.currentTimeMillis()).apply();
    }

    public static long getLastShowTime(Context ctx, LockedFeature feature) {
        return PrefsHelper.getPrefs(ctx, PREFS_AD_UNLOCK).getLong(KEY_LAST_SHOW_PREFIX + feature.key, 0);
    }

    // /////////////////////////////////////////////////////////
    // ///////////////////// Statistics ////////////
    // /////////////////////////////////////////////////////////

    /**
     * 展示工具面板解锁/打开广告包
     *
     * @param ctx
     */
    public static void reportUnlockAdShow(Context ctx, LockedFeature feature, String from, String channel) {
        // Builds {feature, from, channel} and sends it as "ds_unlockadsh". A JSONException only
        // prints a trace, and the event is not sent.
        try {
            JSONObject data = new JSONObject();
            data.put("feature", feature.key);
            data.put("from", from);
            data.put("channel", channel);
            SceneReport.getInstance(ctx).reportEvent("ds_unlockadsh", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 工具面板点“解锁”/“打开”广告包按钮
     *
     * @param ctx
     * @param feature 锁住的功能
     * @param from    来源
     * @param channel 广告渠道
     */
    public static void reportUnlockAdClick(Context ctx, LockedFeature feature, String from, String channel) {
        // Same payload as the show report, sent as "ds_unlockadcl".
        try {
            JSONObject data = new JSONObject();
            data.put("feature", feature.key);
            data.put("from", from);
            data.put("channel", channel);
            SceneReport.getInstance(ctx).reportEvent("ds_unlockadcl", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示引导启用工具面板
     *
     * @param ctx
     * @param feature 锁住的功能
     * @param from    来源
     */
    public static void reportUnlockShow(Context ctx, LockedFeature feature, String from) {
        // No channel here; the payload is {feature, from} only.
        try {
            JSONObject data = new JSONObject();
            data.put("feature", feature.key);
            data.put("from", from);
            SceneReport.getInstance(ctx).reportEvent("ds_unlocksh", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 引导启用工具面板点“启用”按钮
     *
     * @param ctx
     * @param feature 锁住的功能
     * @param from    来源
     */
    public static void reportUnlockClick(Context ctx, LockedFeature feature, String from) {
        try {
            JSONObject data = new JSONObject();
            data.put("feature", feature.key);
            data.put("from", from);
            SceneReport.getInstance(ctx).reportEvent("ds_unlockcl", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装广告包成功
     *
     * @param ctx
     * @param feature
     * @param from
     * @param channel
     */
    public static void reportUnlockAdInstall(Context ctx, LockedFeature feature, String from, String channel) {
        // Called from onPackageInstalled with the source and channel saved at click time.
        try {
            JSONObject params = new JSONObject();
            params.put("feature", feature.key);
            params.put("from", from);
            params.put("channel", channel);
            SceneReport.getInstance(ctx).reportEvent("ds_unlockadins", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * failedType codes as canShowAd sends them: 1 no network, 2 no cached ad, 3 interval not yet
     * passed. There they are always sent with from "scard".
     */
    public static void reportAdUnlockShowFailed(Context ctx, String from, int failedType) {
        try {
            JSONObject params = new JSONObject();
            params.put("from", from);
            params.put("reason", failedType);
            SceneReport.getInstance(ctx).reportEvent("ds_adunlockshfl", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure decides the reason: entrance switch, any
     * locked feature, minimum interval, network, then cached ad count. Only the last three send a
     * failure report, and only when report is true.
     */
    public static boolean canShowAd(Context ctx, EntranceType entrance, boolean report) {
        SceneConfigManager.SceneConfig config = SceneConfigManager.getConfig(ctx);
        long lastShowTime = getLastShowTime(ctx, LockedFeature.AUTO_KILL_APP);
        long currentTime = System.currentTimeMillis();
        // Example: with minIntervalMinutes 30 and a last show 10 minutes ago, 10 < 30 fails with
        // code 3. A minIntervalMinutes of 0 or less turns this check off.
        long intervalMinute = (currentTime - lastShowTime) / (1000 * 60);
        String reason = null;
        boolean valid = true;
        if (!config.isEntranceEnabled(entrance)) {
            reason = "开关为关";
            valid = false;
        } else if (pickRandomLockedFeature() == null) {
            reason = "已解锁";
            valid = false;
        } else if (config.minIntervalMinutes > 0 && intervalMinute < config.minIntervalMinutes) {
            reason = "未超过间隔时间";
            valid = false;
            if (report) {
                reportAdUnlockShowFailed(ctx, "scard", 3);
            }
        } else if (!NetworkUtil.isNetworkAvailable(ctx)) {
            reason = "无网";
            valid = false;
            if (report) {
                reportAdUnlockShowFailed(ctx, "scard", 1);
            }
        } else {
            // This loader gets ctx itself rather than the application context. It calls no fill
            // here and only reads the cached count, so an ad must already have been preloaded.
            AdLoader loader = new AdLoader(ctx, entrance.getAdUnlockSid());
            if (loader.getCachedCount() <= 0) {
                reason = "无广告";
                valid = false;
                if (report) {
                    reportAdUnlockShowFailed(ctx, "scard", 2);
                }
            }
        }
        if (!valid) {
            // Written only in debug mode.
            DebugLog.debug("AdUnlock", "AdUnlock cannot show reason:" + reason);
        }
        return valid;

    }
}
