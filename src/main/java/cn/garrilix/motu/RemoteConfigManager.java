/*
 * Connects remote configuration entries to the app's feature modules. Each static DataListener
 * handles one config key by passing its string value to the class that owns that feature, and
 * registerConfigListeners binds every listener to its key. For each key, registerListener queues a
 * read of the value NotifyContext already holds and also subscribes to later changes, so a handler
 * runs for stored data as well as for updates. The rc key's JSON is kept here instead, in the
 * data_callback preferences, and isRcSwitchOn and getRcMaxShowCount read it back with the same
 * defaults used when writing.
 */
package cn.garrilix.motu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.garrilix.motu.ad.enter.EnterAdConfig;
import cn.garrilix.motu.ad.savead.SaveAdConfig;
import cn.garrilix.motu.ad.blurredPic.BlurredPicPrefs;
import cn.garrilix.motu.broadcast.CameraNotifyConfig;
import cn.garrilix.motu.action.thread.TaskExecutor;
import cn.garrilix.motu.filterdown.FilterDownConfig;
import cn.garrilix.motu.floatnotify.FloatNotifyManager;
import cn.garrilix.motu.lockscreen.config.LockScreenGuideConfig;
import cn.garrilix.motu.photowonder.AppKeys.AppKeyStrings;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.promo.ExitControl;
import cn.garrilix.motu.splash.SplashConfig;
import cn.garrilix.motu.utils.AppPrefs;

import com.daldato.library.notify.NotifyContext;
import com.daldato.outerads.OuterAdsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {
    /**
     * Opened through PhotoWonderApplication.getInstance() when the class is first loaded, so the
     * application instance must already exist the first time this class is touched. Only
     * applyRcConfig writes it, and only the two rc getters read it.
     */
    public static SharedPreferences dataCallbackPrefs = PhotoWonderApplication.getInstance().getSharedPreferences("data_callback", Context.MODE_PRIVATE);

    /**
     * 广告入口的广告配置。
     */
    private static NotifyContext.DataListener adEnterListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            // Unlike most handlers here, this one passes the value on without an emptiness check,
            // so EnterAdConfig.parseEnterAd decides what an empty value means when it arrives as a
            // change.
            EnterAdConfig.parseEnterAd(value);
        }
    };

    /**
     * 保存页面广告。
     */
    private static NotifyContext.DataListener savedAdListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            // This value is also passed on unchecked, so SaveAdConfig.parseConfig receives
            // whatever NotifyContext delivers.
            SaveAdConfig.parseConfig(value);
        }
    };

    /**
     * 外部广告配置
     */
    private static NotifyContext.DataListener outerAdsListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            // Empty values are dropped here, so an empty update never reaches OuterAdsManager.
            if (!TextUtils.isEmpty(value)) {
                OuterAdsManager.getInstance().parseAdConfig(value);
            }
        }
    };

    private static NotifyContext.DataListener rcConfigListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            // For this key the emptiness check is done inside applyRcConfig, not here.
            applyRcConfig(value);
        }
    };

    private static NotifyContext.DataListener firstGuideListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                // The three guide keys feed three different LockScreenGuideConfig setters: the
                // first key goes to saveNoConfig, the second to saveExitConfig and the third to
                // saveTableConfig.
                LockScreenGuideConfig.saveNoConfig(value);
            }
        }
    };

    private static NotifyContext.DataListener secondGuideListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                LockScreenGuideConfig.saveExitConfig(value);
            }
        }
    };

    private static NotifyContext.DataListener thirdGuideListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                LockScreenGuideConfig.saveTableConfig(value);
            }
        }
    };

    /**
     * 锁屏配置
     */
    private static NotifyContext.DataListener lockScreenListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                // SwitchConfigManager parses and stores this value, and it reschedules the
                // charging task only when the JSON parses.
                SwitchConfigManager.applyLockScreenConfig(value);
            }
        }
    };

    /**
     * 侧滑页配置
     */
    private static NotifyContext.DataListener swipeListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                // SwitchConfigManager.applySwipeConfig reschedules the swipe task even when the
                // JSON fails to parse.
                SwitchConfigManager.applySwipeConfig(value);
            }
        }
    };

    /**
     * 滤镜下载配置
     */
    private static NotifyContext.DataListener filterDownListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                FilterDownConfig.applyConfig(value);
            }
        }
    };

    /**
     * 浮窗通知配置
     */
    private static NotifyContext.DataListener floatNotifyListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                FloatNotifyManager.getInstance().parseConfig(value);
            }
        }
    };

    private static NotifyContext.DataListener moduleConfigListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                // CameraNotifyConfig.updateFromJson receives the raw JSON string unchanged.
                CameraNotifyConfig.updateFromJson(value);
            }
        }
    };

    /**
     * 浮动搜索开关
     */
    private static NotifyContext.DataListener floatSearchListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                // Storing this config also schedules a delayed push of the stored values to
                // SearchManager.
                SwitchConfigManager.applyFloatSearchConfig(value);
            }
        }
    };

    /**
     * 搜索配置
     */
    private static NotifyContext.DataListener searchListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                SwitchConfigManager.applySearchConfig(value);
            }
        }
    };

    /**
     * 闹钟配置
     */
    private static NotifyContext.DataListener alarmListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                SwitchConfigManager.applyAlarmConfig(value);
            }
        }
    };

    private static NotifyContext.DataListener triggerMaxShowListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            // There is no check here because applyTriggerMaxShowConfig ignores empty input itself
            // and clamps negative counts to zero.
            SwitchConfigManager.applyTriggerMaxShowConfig(value);
        }
    };

    /**
     * 首页banner配置
     */
    private static NotifyContext.DataListener mainBannerListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            // There is no check here because applyMainBannerConfig ignores empty input itself and
            // stores nothing unless both banner flags are present.
            SwitchConfigManager.applyMainBannerConfig(value);
        }
    };

    /**
     * 桌面图标小时配置
     */
    private static NotifyContext.DataListener iconChangeListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                // applyIconChangeConfig turns the hour count in this JSON into milliseconds.
                SwitchConfigManager.applyIconChangeConfig(value);
            }
        }
    };

    /**
     * 开屏SDK配置
     */
    private static NotifyContext.DataListener splashListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                // One splash value feeds two consumers: the ads manager parses it first, then
                // SplashConfig stores the same string.
                OuterAdsManager.getInstance().parseSplashConfig(value);
                SplashConfig.saveSplashConfig(value);
            }
        }
    };

    /**
     * 退出控制。
     */
    private static NotifyContext.DataListener functionConfigListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                ExitControl.applyConfig(value);
            }
        }
    };

    /**
     * 模糊照片。
     */
    private static NotifyContext.DataListener blurredPicListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                BlurredPicPrefs.applyConfig(value);
            }
        }
    };


    /** 注册配置回调。 */
    public static void registerConfigListeners() {
        // Nothing here unregisters listeners, so each call of this method queues a fresh read for
        // every key and adds every listener again.
        registerListener(AppKeyStrings.enterAdKey, adEnterListener);
        registerListener(AppKeyStrings.saveAdKey, savedAdListener);

        registerListener(AppKeyStrings.firstGuideKey, firstGuideListener);
        registerListener(AppKeyStrings.secondGuideKey, secondGuideListener);
        registerListener(AppKeyStrings.thirdGuideKey, thirdGuideListener);
        registerListener(AppKeyStrings.lockScreenKey, lockScreenListener);
        registerListener(AppKeyStrings.swipeKey, swipeListener);
        registerListener(AppKeyStrings.outerAdsKey, outerAdsListener);
        registerListener(AppKeyStrings.floatSearchKey, floatSearchListener);
        registerListener(AppKeyStrings.searchKey, searchListener);
        registerListener(AppKeyStrings.alarmKey, alarmListener);
        registerListener(AppKeyStrings.rcConfigKey, rcConfigListener);
        registerListener(AppKeyStrings.filterDownKey, filterDownListener);
        registerListener(AppKeyStrings.triggerMaxShowKey, triggerMaxShowListener);
        registerListener(AppKeyStrings.moduleConfigKey, moduleConfigListener);
        registerListener(AppKeyStrings.floatNotifyKey, floatNotifyListener);

        registerListener(AppKeyStrings.mainBannerKey, mainBannerListener);
        registerListener(AppKeyStrings.iconChangeKey, iconChangeListener);
        registerListener(AppKeyStrings.splashKey, splashListener);

        registerListener(AppKeyStrings.functionConfigKey, functionConfigListener);
        registerListener(AppKeyStrings.blurredPicKey, blurredPicListener);
    }

    /**
     * 注册远程数据监听回调
     *
     * @param key      远程数据的key
     * @param listener 回调
     */
    private static void registerListener(final String key, final NotifyContext.DataListener listener) {
        // The value NotifyContext already holds is read through TaskExecutor instead of inline.
        // Only a non-empty value reaches the listener, so an empty stored value triggers nothing
        // until a change arrives.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String data = NotifyContext.getData(key);
                if (!TextUtils.isEmpty(data)) {
                    listener.onDataChanged(key, data);
                }
            }
        });

        // Later changes arrive through this subscription. Because the queued read may run before
        // or after it, a handler can see the same value twice, so it has to give the same result
        // when repeated.
        NotifyContext.addListener(key, listener);
    }

    private static void applyRcConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Malformed JSON throws here before any write, so the previous values stay as they
                // were. Missing keys fall back to false, false and 3 and overwrite earlier values;
                // for example, {"rc_sw_organ":true} stores true, false and 3.
                JSONObject jsonObject = new JSONObject(value);
                // Each value gets its own edit and apply, so the three writes are separate commits
                // rather than one.
                dataCallbackPrefs.edit().putBoolean("rc_sw_organ", jsonObject.optBoolean("rc_sw_organ", false)).apply();
                dataCallbackPrefs.edit().putBoolean("rc_sw_notorgan", jsonObject.optBoolean("rc_sw_notorgan", false)).apply();
                dataCallbackPrefs.edit().putInt("rc_max_show", jsonObject.optInt("rc_max_show", 3)).apply();
            } catch (JSONException e) {

            }
        }
    }

    public static int getRcMaxShowCount() {
        // Returns 3 until a non-empty rc config has been parsed, which is the same default
        // applyRcConfig uses for a missing field.
        return dataCallbackPrefs.getInt("rc_max_show", 3);
    }

    public static boolean isRcSwitchOn() {
        // AppPrefs.isOrganUser() decides which of the two stored switches applies. Both default to
        // false, so the switch reads as off until a config turns it on.
        if (AppPrefs.isOrganUser()) {
            return dataCallbackPrefs.getBoolean("rc_sw_organ", false);
        }
        return dataCallbackPrefs.getBoolean("rc_sw_notorgan", false);
    }

}
