/*
 * Turns the scene configuration JSON delivered through a data pipe into scene executors and
 * display rules, then hands them to SceneryHandler. loadFromDataPipe registers a listener and
 * reads the current pipe value, and both paths go through handleDataPipeData, which saves
 * non-empty data to preferences and then calls applyConfig. applyConfig always re-reads the JSON
 * from preferences, so an empty pipe value falls back to the last saved config. It builds a
 * SceneryConfig holding the general rules and a map from scene key to executor. Along the way it
 * saves side settings such as the white list and the fake-card button type, then posts the result
 * to the handler's worker thread.
 */
package com.dl.shell.scenerydispatcher;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import com.daldato.library.notify.NotifyContext;
import com.dl.shell.scenerydispatcher.scene.BaseScene;
import com.dl.shell.scenerydispatcher.scene.BatterySharpDecExecutor;
import com.dl.shell.scenerydispatcher.scene.FlashLightExecutor;
import com.dl.shell.scenerydispatcher.scene.InstallExecutor;
import com.dl.shell.scenerydispatcher.scene.MemoryUsageExecutor;
import com.dl.shell.scenerydispatcher.scene.NetSafeExecutor;
import com.dl.shell.scenerydispatcher.scene.PhoneTemperatureScene;
import com.dl.shell.scenerydispatcher.scene.UninstallExecutor;
import com.dl.shell.scenerydispatcher.scene.caller.CallerScene;
import com.dl.shell.scenerydispatcher.scene.caller.ContactAnswerScene;
import com.dl.shell.scenerydispatcher.scene.caller.OutgoingAnswerScene;
import com.dl.shell.scenerydispatcher.scene.caller.SpamAnswerScene;
import com.dl.shell.scenerydispatcher.scene.caller.SpamRejectScene;
import com.dl.shell.scenerydispatcher.scene.caller.StrangerAnswerOver30sScene;
import com.dl.shell.scenerydispatcher.scene.caller.StrangerAnswerScene;
import com.dl.shell.scenerydispatcher.scene.caller.StrangerRejectScene;
import com.dl.shell.scenerydispatcher.scene.caller.SuspectedSpamAnswerScene;
import com.dl.shell.scenerydispatcher.scene.caller.SuspectedSpamRejectScene;
import com.dl.shell.scenerydispatcher.util.DebugLog;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;
import com.renrelix.callmonitor.CallMonitorSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryConfigLoader {
    private static final boolean DEBUG = DebugLog.isEnabled();

    /**
     * A single static listener, so every later pipe change takes the same save-then-apply path as
     * the first read.
     */
    private static NotifyContext.DataListener dataPipeListener = new NotifyContext.DataListener() {
        @Override
        public void onDataChanged(String dataPipe, String data) {
            handleDataPipeData(data);
        }
    };

    private static void handleDataPipeData(String data) {
        Context context = SceneryLibrary.getContext();
        if (DEBUG) {
            DebugLog.info("ShellScene", "shellScenery datapipe data " + data);
        }
        // Empty data is not saved, but applyConfig still runs and rebuilds everything from the
        // previously stored JSON.
        if (!TextUtils.isEmpty(data)) {
            PreferenceHelper.saveSceneryConfig(context, data);
        }
        applyConfig();
    }

    public static void loadFromDataPipe(String dataPipe) {
        // 先注册监听，再读取数据
        NotifyContext.addListener(dataPipe, dataPipeListener);

        // Because the listener is registered before this read, a change arriving between the two
        // calls is still delivered; at worst two full config replacements are posted.
        String data = NotifyContext.getData(dataPipe);
        handleDataPipeData(data);
    }

    /**
     * 从本地保存的DataPipe配置数据加载到内存,并应用到各模块
     */
    public static void applyConfig() {
        Context context = SceneryLibrary.getContext();
        // The stored string is the only input, whether it was just saved or left over from an
        // earlier run.
        String configData = PreferenceHelper.getSceneryConfig(context);
        try {

            // A parse failure here goes to the catch below, so no update is posted and the handler
            // keeps the config it last applied.
            JSONObject json = new JSONObject(configData);
            SceneryConfig sceneryConfig = new SceneryConfig();

            sceneryConfig.generalRules = buildGeneralRules(json);
            // Caller executors are added first. The map is empty when the CallerScene block is
            // absent, so no caller scenes get registered then.
            sceneryConfig.executors.putAll(buildCallerRules(json));
            // Each of these seven keys always gets an executor, even when its JSON block is
            // missing; such an executor keeps its class defaults because readCommonConfig is
            // skipped. The keys must match SceneryHandler.commandIds and SceneryIds for triggers
            // to find them.
            sceneryConfig.executors.put("scenery_battery_sharpdec", buildBatterySharpDecExecutor(json));
            sceneryConfig.executors.put("scenery_uninstall", buildUninstallExecutor(json));
            sceneryConfig.executors.put("scenery_memoryusage", buildMemoryUsageExecutor(json));
            sceneryConfig.executors.put("scenery_phonetemperture", buildPhoneTempExecutor(json));
            sceneryConfig.executors.put("scenery_flashlight", buildFlashLightExecutor(json));
            sceneryConfig.executors.put("scenery_install", buildInstallExecutor(json));
            sceneryConfig.executors.put("scenery_netsafe", buildNetSafeExecutor(json));
            // 白名单处理
            JSONArray jsonArray = json.optJSONArray("Whiteapplist");
            // When the key is absent the saved white list is left as it was, so dropping the key
            // from the config does not clear it.
            if (jsonArray != null) {
                String appString = jsonArray.toString();
                if (DEBUG) {
                    DebugLog.info("ShellScene", "white list:" + appString);
                }
                PreferenceHelper.saveWhiteAppList(context, appString);
            }
            // 将配置数据传递给起调度作用的SceneryHandler模块
            SceneryHandler.getInstance().onConfigUpdate(sceneryConfig);

        } catch (JSONException e) {
            if (DEBUG) {
                DebugLog.info("ShellScene", "fromJson: JSONException:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析全局显示控制配置
     */
    private static SceneShowRules buildGeneralRules(JSONObject json) throws JSONException {
        // Any field not set below keeps SceneShowRules' own default, which is true for all of them
        // when GeneralConfig is absent.
        SceneShowRules generalRules = new SceneShowRules();

        JSONObject generalConfig = json.optJSONObject("GeneralConfig");
        if (generalConfig != null) {
            // Priority is read only when both keys are present, so a priority sent without its
            // timestamp is ignored.
            if (generalConfig.has("priority") &&
                    generalConfig.has("time_stamp")) {
                generalRules.priority = generalConfig.optInt("priority", Integer.MAX_VALUE);
                generalRules.priorityTimestamp = generalConfig.optLong("time_stamp", -1);
            }
            // Hour values become milliseconds: the default of 6 hours gives 6 × 3,600,000 =
            // 21,600,000 ms. The same applies to the show gap below.
            generalRules.newUserProtectTime = generalConfig.optLong("new_user_pro_time_hour", 6) * AlarmManager.INTERVAL_HOUR;
            generalRules.maxShowCount = generalConfig.optInt("general_total_show_num", 24);
            generalRules.showGap = generalConfig.optLong("general_time_interval_hour", 6) * AlarmManager.INTERVAL_HOUR;
        }

        if (DEBUG) {
            DebugLog.info("ShellScene", "build general rules");
            DebugLog.info("ShellScene", "------generalRules.priority " + generalRules.priority);
            DebugLog.info("ShellScene", "------generalRules.timeStamp " + generalRules.priorityTimestamp);
            DebugLog.info("ShellScene", "------generalRules.newUserProTime(hour) " + generalRules.newUserProtectTime / AlarmManager.INTERVAL_HOUR);
            DebugLog.info("ShellScene", "------generalRules.showTimes " + generalRules.maxShowCount);
            DebugLog.info("ShellScene", "------generalRules.showGap(hour) " + generalRules.showGap / AlarmManager.INTERVAL_HOUR);
        }

        return generalRules;
    }

    /**
     * 解析呼叫监听场景配置
     */
    private static Map<String, BaseScene> buildCallerRules(JSONObject json) throws JSONException {
        Map<String, BaseScene> callerRules = new HashMap<String, BaseScene>();
        // The three arrays are parallel. Index i in the scenes, the JSON keys and the preference
        // keys describes one scene, so they must be reordered or extended together.
        CallerScene[] callerScenes = new CallerScene[]{
                new SpamAnswerScene(),
                new SpamRejectScene(),
                new SuspectedSpamAnswerScene(),
                new SuspectedSpamRejectScene(),
                new StrangerAnswerScene(),
                new StrangerRejectScene(),
                new StrangerAnswerOver30sScene(),
                new ContactAnswerScene(),
                new OutgoingAnswerScene()
        };

        String[] callerTypeKeys = new String[]{
                "CallerSpamAnswer",
                "CallerSpamReject",
                "CallerSusSpamAnswer",
                "CallerSusSpamReject",
                "CallerStrangeAnswer",
                "CallerStrangeReject",
                "CallerStrangeAnswerGT30S",
                "CallerContactAnswer",
                "CallerOutgoingAnswer"
        };

        String[] callerPrefsKeys = new String[]{
                "scenery_caller_spamanswer",
                "scenery_caller_spamreject",
                "scenery_caller_susspamanswer",
                "scenery_caller_susspamreject",
                "scenery_caller_strangeanswer",
                "scenery_caller_strangereject",
                "scenery_caller_strangeanswer_gt30s",
                "scenery_caller_contactanswer",
                "scenery_caller_outgointanswer"
        };

        JSONObject callerConfig = json.optJSONObject("CallerScene");
        if (callerConfig != null) {
            // One total show count, default 3, is shared by every caller scene.
            int callerTotalNum = callerConfig.optInt("caller_total_show_num", 3);
            // 电话卡片开关
            boolean fakeSwitch = callerConfig.optBoolean("fakecard_switch", false);
            int fakeBtnType = callerConfig.optInt("fakecard_btntype", 0);
            // The button type is saved whenever the CallerScene block exists. The fake card is
            // only ever enabled here, never disabled, so a later config with the switch off leaves
            // it on.
            PreferenceHelper.saveFakeCardButtonType(SceneryLibrary.getContext(), fakeBtnType);
            // 服务器打开电话卡片开关时通知来电监听模块
            if (fakeSwitch) {
                CallMonitorSettings.enableFakeCard();
            }

            if (DEBUG) {
                DebugLog.info("ShellScene", "caller total config show num " + callerTotalNum);
                DebugLog.info("ShellScene", "fakecard switch " + fakeSwitch);
                DebugLog.info("ShellScene", "fakecard button type " + fakeBtnType);
            }

            for (int i = 0; i < callerScenes.length; i++) {
                CallerScene callerExecutor = callerScenes[i];
                callerExecutor.totalShowNum = callerTotalNum;
                buildCallerExecutor(callerExecutor, callerConfig, callerTypeKeys[i]);
                // Entries are keyed by the preference names, which also appear in
                // SceneryIds.sceneryIds.
                callerRules.put(callerPrefsKeys[i], callerExecutor);
            }
        }

        return callerRules;
    }

    /**
     * 具体的来电场景
     */
    private static void buildCallerExecutor(CallerScene callerExecutor, JSONObject callerConfig, String key) throws JSONException {
        if (DEBUG) {
            DebugLog.info("ShellScene", "build caller " + callerExecutor.getName() + " executor:");
        }

        // Without its sub-block the scene is still registered by the caller loop, only without any
        // per-scene settings.
        JSONObject subCallerConfig = callerConfig.optJSONObject(key);
        if (subCallerConfig != null) {
            // 当前场景触发需要显示的按钮类型
            callerExecutor.initialShowCount = subCallerConfig.optInt("newButtonType", 0);
            PreferenceHelper.saveSceneButtonType(SceneryLibrary.getContext(), callerExecutor.getName(), callerExecutor.initialShowCount);
            // 当前场景触发需要显示的内容类型
            int contentType = subCallerConfig.optInt("contentType", 1);
            PreferenceHelper.saveSceneContentType(SceneryLibrary.getContext(), callerExecutor.getName(), contentType);

            if (DEBUG) {
                DebugLog.info("ShellScene", "------buttonType " + callerExecutor.initialShowCount);
                DebugLog.info("ShellScene", "------contentType " + contentType);
            }

            readCommonConfig(callerExecutor, subCallerConfig);
        }
    }

    /**
     * 解析电池急剧下降配置
     */
    private static BaseScene buildBatterySharpDecExecutor(JSONObject json) throws JSONException {
        BatterySharpDecExecutor batterySharpDec = new BatterySharpDecExecutor();
        if (DEBUG) {
            DebugLog.info("ShellScene", "build " + batterySharpDec.getName() + " executor");
        }
        JSONObject batterySharpDecConfig = json.optJSONObject("BatterySharpDec");
        if (batterySharpDecConfig != null) {
            // Non-positive values fall back to the defaults below, so a server sending 0 and -5
            // ends up with 3 percent over 10 minutes.
            batterySharpDec.batteryPercent = batterySharpDecConfig.optInt("battery_percent", 3);
            // measureTimeMinute also sets the general-rule timeout in SceneryHandler.checkScenery:
            // 10 minutes becomes 600,000 ms.
            batterySharpDec.measureTimeMinute = batterySharpDecConfig.optInt("meature_time_minute", 10);

            if (batterySharpDec.batteryPercent <= 0) {
                batterySharpDec.batteryPercent = 3;
            }

            if (batterySharpDec.measureTimeMinute <= 0) {
                batterySharpDec.measureTimeMinute = 10;
            }

            if (DEBUG) {
                DebugLog.info("ShellScene", "------configPercent " + batterySharpDec.batteryPercent);
                DebugLog.info("ShellScene", "------meatureTime(minute) " + batterySharpDec.measureTimeMinute);
            }

            readCommonConfig(batterySharpDec, batterySharpDecConfig);
        }
        return batterySharpDec;
    }

    /**
     * 解析卸载检测配置
     */
    private static BaseScene buildUninstallExecutor(JSONObject json) throws JSONException {
        UninstallExecutor uninstall = new UninstallExecutor();
        if (DEBUG) {
            DebugLog.info("ShellScene", "build " + uninstall.getName() + " executor");
        }
        JSONObject uninstallConfig = json.optJSONObject("Uninstall");
        if (uninstallConfig != null) {
            readCommonConfig(uninstall, uninstallConfig);
        }
        return uninstall;
    }

    /**
     * 解析内存使用过高配置
     */
    private static BaseScene buildMemoryUsageExecutor(JSONObject json) throws JSONException {
        MemoryUsageExecutor memoryUsage = new MemoryUsageExecutor();
        if (DEBUG) {
            DebugLog.info("ShellScene", "build " + memoryUsage.getName() + " executor");
        }
        JSONObject memoryUsageConfig = json.optJSONObject("MemoryUsage");
        if (memoryUsageConfig != null) {
            // Zero or a negative value reverts to 85, so the threshold is always positive.
            memoryUsage.memoryPercent = memoryUsageConfig.optInt("config_memory_percent", 85);

            if (memoryUsage.memoryPercent <= 0) {
                memoryUsage.memoryPercent = 85;
            }

            if (DEBUG) {
                DebugLog.info("ShellScene", "------configMemoryPercent " + memoryUsage.memoryPercent);
            }
            readCommonConfig(memoryUsage, memoryUsageConfig);
        }
        return memoryUsage;
    }

    /**
     * 解析手机过热配置
     */
    private static BaseScene buildPhoneTempExecutor(JSONObject json) throws JSONException {
        PhoneTemperatureScene phoneTemp = new PhoneTemperatureScene();
        if (DEBUG) {
            DebugLog.info("ShellScene", "build " + phoneTemp.getName() + " executor");
        }
        JSONObject phoneTempConfig = json.optJSONObject("PhoneTemp");
        if (phoneTempConfig != null) {
            // Zero or a negative value reverts to 40, the same value used when the key is absent.
            phoneTemp.temperatureThreshold = phoneTempConfig.optInt("config_phonetemp", 40);

            if (phoneTemp.temperatureThreshold <= 0) {
                phoneTemp.temperatureThreshold = 40;
            }
            if (DEBUG) {
                DebugLog.info("ShellScene", "------configCpuTemp " + phoneTemp.temperatureThreshold);
            }
            readCommonConfig(phoneTemp, phoneTempConfig);
        }
        return phoneTemp;
    }

    /**
     * Flash light, install and net safe scenes read only the common keys from their blocks.
     */
    private static BaseScene buildFlashLightExecutor(JSONObject json) throws JSONException {
        FlashLightExecutor executor = new FlashLightExecutor();
        if (DEBUG) {
            DebugLog.info("ShellScene", "build " + executor.getName() + " executor");
        }

        JSONObject config = json.optJSONObject("FlashLight");
        if (config != null) {
            readCommonConfig(executor, config);
        }
        return executor;
    }

    private static BaseScene buildInstallExecutor(JSONObject json) throws JSONException {
        InstallExecutor executor = new InstallExecutor();
        if (DEBUG) {
            DebugLog.info("ShellScene", "build " + executor.getName() + " executor");
        }

        JSONObject config = json.optJSONObject("Install");
        if (config != null) {
            readCommonConfig(executor, config);
        }
        return executor;
    }

    private static BaseScene buildNetSafeExecutor(JSONObject json) throws JSONException {
        NetSafeExecutor executor = new NetSafeExecutor();
        if (DEBUG) {
            DebugLog.info("ShellScene", "build " + executor.getName() + " executor");
        }

        JSONObject config = json.optJSONObject("NetSafe");
        if (config != null) {
            readCommonConfig(executor, config);
        }
        return executor;
    }

    /**
     * Each key falls back when absent: switch off, no recommended package, 3 shows, and a 6-hour
     * interval (21,600,000 ms). Because the switch defaults to false, a block that omits it turns
     * the scene off.
     */
    private static void readCommonConfig(BaseScene baseScene, JSONObject config) throws JSONException {
        baseScene.switchOn = config.optBoolean("switch", false);
        baseScene.recommendPackage = config.optString("recommend_pkg", null);
        baseScene.maxShowNum = config.optInt("total_show_num", 3);
        baseScene.intervalMillis = config.optLong("time_interval_hour", 6) * AlarmManager.INTERVAL_HOUR;
        baseScene.intervalSign = config.optBoolean("time_interval_sign", false);

        if (DEBUG) {
            DebugLog.info("ShellScene", "------abstractSceneryExecutor.mSwitch " + baseScene.switchOn);
            DebugLog.info("ShellScene", "------abstractSceneryExecutor.mCloudRecommendPkg " + baseScene.recommendPackage);
            DebugLog.info("ShellScene", "------abstractSceneryExecutor.mTotalShowNum " + baseScene.maxShowNum);
            DebugLog.info("ShellScene", "------abstractSceneryExecutor.mTimeInterval(hour) " + baseScene.intervalMillis / AlarmManager.INTERVAL_HOUR);
            DebugLog.info("ShellScene", "------abstractSceneryExecutor.mTimeIntervalSign " + baseScene.intervalSign);
        }
    }

    /**
     * The result of one parse, passed to SceneryHandler inside a Message. executors starts empty
     * so the builders can fill it, and applyConfig always sets generalRules.
     */
    public static class SceneryConfig {
        public SceneShowRules generalRules;
        public Map<String, BaseScene> executors;

        public SceneryConfig() {
            executors = new HashMap<String, BaseScene>();
        }
    }
}
