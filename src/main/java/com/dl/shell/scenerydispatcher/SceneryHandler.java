/*
 * Serializes all scene work on one worker looper: initialization, config updates and scene
 * triggers arrive as messages and are handled in order on that thread. Initialization loads the
 * config from the data pipe, records a first-launch time, and starts the listeners and triggers. A
 * config message saves the general rules and per-scene state, then swaps in the new SceneShowRules
 * and executor registry. A scene message runs checkScenery's chain of checks and records a show
 * when the executor reports success. Caller events skip the message ids and are posted as
 * runnables that update counters and report.
 */
package com.dl.shell.scenerydispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daldato.cache.ServiceLocator;
import com.daldato.library.dxbase.LooperProvider;
import com.dl.shell.scenerydispatcher.caller.CallerMonitor;
import com.dl.shell.scenerydispatcher.report.EntryReporter;
import com.dl.shell.scenerydispatcher.report.InstallReceiver;
import com.dl.shell.scenerydispatcher.scene.BaseScene;
import com.dl.shell.scenerydispatcher.scene.BatterySharpDecExecutor;
import com.dl.shell.scenerydispatcher.scene.SceneryExecutorRegistry;
import com.dl.shell.scenerydispatcher.trigger.TriggerManager;
import com.dl.shell.scenerydispatcher.trigger.cooler.CoolerTrigger;
import com.dl.shell.scenerydispatcher.util.DebugLog;
import com.dl.shell.scenerydispatcher.util.DeviceInfo;
import com.dl.shell.scenerydispatcher.util.EntryNavigator;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 调度处理器
 */
public class SceneryHandler extends Handler {

    /**
     * A lazily created singleton on the shared work looper, so every handleMessage call and posted
     * runnable runs on that one thread.
     */
    private static SceneryHandler instance;
    private static final boolean DEBUG = DebugLog.isEnabled();

    private static final int MSG_INITIALIZE = 1;
    private static final int MSG_CONFIG_UPDATE = 2;
    private static final int MSG_BATTERY_SHARPDEC = 3;
    private static final int MSG_UNINSTALL = 4;
    private static final int MSG_MEMORYUSAGE = 5;
    private static final int MSG_PHONETEMPERTURE = 6;
    private static final int MSG_FLASHLIGHT = 7;
    private static final int MSG_INSTALL = 8;
    private static final int MSG_NETSAFE = 9;

    /**
     * Maps the seven non-caller scene keys to message ids. Caller keys are not in it, so
     * onSceneryOccur ignores them. It is filled in the constructor, which getInstance runs only
     * once.
     */
    private static final HashMap<String, Integer> commandIds = new HashMap<String, Integer>();

    private SceneryHandler(Looper looper) {
        super(looper);
        commandIds.put("scenery_battery_sharpdec", MSG_BATTERY_SHARPDEC);
        commandIds.put("scenery_uninstall", MSG_UNINSTALL);
        commandIds.put("scenery_memoryusage", MSG_MEMORYUSAGE);
        commandIds.put("scenery_phonetemperture", MSG_PHONETEMPERTURE);
        commandIds.put("scenery_flashlight", MSG_FLASHLIGHT);
        commandIds.put("scenery_install", MSG_INSTALL);
        commandIds.put("scenery_netsafe", MSG_NETSAFE);
    }

    public static synchronized SceneryHandler getInstance() {
        if (instance == null) {
            instance = new SceneryHandler(LooperProvider.getWorkLooper());
        }
        return instance;
    }

    /**
     * 初始化调度器
     */
    public void initialize() {
        if (DEBUG) {
            DebugLog.debug("ShellScene", "onInitialize");
        }

        // The real work happens in handleInitialize, on the worker thread.
        sendMessage(obtainMessage(MSG_INITIALIZE));
    }

    // 更新配置数据
    public void onConfigUpdate(SceneryConfigLoader.SceneryConfig sceneryConfig) {
        if (DEBUG) {
            DebugLog.debug("ShellScene", "on DataPipe update");
        }
        // Posting instead of applying directly keeps config swaps ordered with scene checks on the
        // same thread.
        sendMessage(obtainMessage(MSG_CONFIG_UPDATE, sceneryConfig));
    }

    /**
     * sceneryType is looked up in SceneryIds.idToName, and an id with no entry gives a null name.
     * The show is counted in the general rules and per scene before the daily and total counts are
     * read for the report.
     */
    public void recordCallerAnswer(final Context context, final String number, final int sceneryType) {
        post(new Runnable() {
            @Override
            public void run() {
                // 通用，提示次数，提示时间
                String sceneryName = SceneryIds.idToName.get(sceneryType);
                SceneShowRules.getInstance().onSceneShown();
                int total = PreferenceHelper.getShowCount(context, sceneryName);
                PreferenceHelper.saveShowCount(context, sceneryName, total + 1);
                long now = System.currentTimeMillis();
                PreferenceHelper.saveShowTime(context, sceneryName, now);
                PreferenceHelper.recordShown(SceneryLibrary.getContext(), sceneryName);
                // daily，total
                int daily = PreferenceHelper.getDailyCount(context, sceneryName);
                int dailyTotal = PreferenceHelper.getTotalCount(context, sceneryName);
                EntryReporter.reportShow(context, "com.whosthat.callerid", number, daily, dailyTotal);
            }
        });
    }

    /**
     * The counts are read first and the rejection reported. Then the time, number and those counts
     * are stored under the fixed package key, followed by a navigator report.
     */
    public void recordCallerReject(final Context context, final String number, final String from, final int sceneryType) {
        post(new Runnable() {
            @Override
            public void run() {
                String sceneryName = SceneryIds.idToName.get(sceneryType);
                // daily，total
                int daily = PreferenceHelper.getDailyCount(context, sceneryName);
                int dailyTotal = PreferenceHelper.getTotalCount(context, sceneryName);
                EntryReporter.reportReject(context, "com.whosthat.callerid", number, daily, dailyTotal);

                // last
                PreferenceHelper.saveLastTime(context, "com.whosthat.callerid", System.currentTimeMillis());
                PreferenceHelper.saveCallerNumber(context, "com.whosthat.callerid", number);
                // daily and total
                PreferenceHelper.saveDailyCount(context, "com.whosthat.callerid", daily);
                PreferenceHelper.saveTotalCount(context, "com.whosthat.callerid", dailyTotal);

                // log
                EntryNavigator.report(context, "com.whosthat.callerid", from, "a");
            }
        });
    }

    // 通知场景触发
    // 立即发送
    public void onSceneryOccur(String scenerytype, Bundle bundle) {
        if (DEBUG) {
            DebugLog.debug("ShellScene", "on scenery occur: " + scenerytype);
        }

        if (commandIds.containsKey(scenerytype)) {
            int what = commandIds.get(scenerytype);
            // always lasted
            removeMessages(what);
            Message message = obtainMessage(what);
            message.obj = scenerytype;
            if (bundle != null && !bundle.isEmpty()) {
                message.getData().putAll(bundle);
            }

            sendMessage(message);
        }
    }

    // 延迟发送 避免触发多次检测
    public void onSceneryOccurDelayed(String scenerytype, Bundle bundle, long delayMilsec) {
        if (DEBUG) {
            DebugLog.debug("ShellScene", "on scenery occur delay! " + scenerytype + ", time: " + delayMilsec);
        }

        if (commandIds.containsKey(scenerytype)) {
            int what = commandIds.get(scenerytype);
            // This is the opposite policy: while one message is pending, new triggers are dropped.
            // For example, three triggers within the delay yield a single check carrying the first
            // bundle.
            if (!hasMessages(what)) {
                Message message = obtainMessage(what);
                message.obj = scenerytype;
                if (bundle != null && !bundle.isEmpty()) {
                    message.getData().putAll(bundle);
                }
                sendMessageDelayed(message, delayMilsec);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INITIALIZE:
                handleInitialize();
                break;
            case MSG_CONFIG_UPDATE:
                handleConfigMessage(msg);
                break;
            case MSG_BATTERY_SHARPDEC:
            case MSG_UNINSTALL:
            case MSG_MEMORYUSAGE:
            case MSG_PHONETEMPERTURE:
            case MSG_FLASHLIGHT:
            case MSG_INSTALL:
            case MSG_NETSAFE:
                handleSceneryMessage(msg);
                break;
            default:
                break;
        }
    }

    private void handleInitialize() {
        if (DEBUG) {
            DebugLog.debug("ShellScene", "handleInitialize " + DeviceInfo.getDeviceSummary());
        }

        // 从DataPipe读取数据
        SceneryConfigLoader.loadFromDataPipe(SceneryLibrary.getDataPipeId());

        // 记录首次启动时间
        long time = PreferenceHelper.getFirstLaunchTime(SceneryLibrary.getContext());
        // Set only on the first run: the install time if EntryNavigator returns a positive value,
        // otherwise the current time.
        if (time <= 0) {
            long url = EntryNavigator.getInstallTime(SceneryLibrary.getContext());
            long now = System.currentTimeMillis();
            time = url > 0 ? url : now;
            PreferenceHelper.saveFirstLaunchTime(SceneryLibrary.getContext(), time);
        }

        // 注册安装监听
        Context context = SceneryLibrary.getContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Registered on the application context for added packages.
        context.registerReceiver(new InstallReceiver(), filter);

        ServiceLocator.init(context);

        // Trigger listening starts only after the config load and first-launch time above, so
        // triggers fire against already-loaded rules.
        CoolerTrigger.getInstance().startListening();
        // 启动触发场景调度
        TriggerManager.getInstance().start();
        EntryNavigator.startNavigation(context);
    }

    private void handleConfigMessage(Message msg) {
        if (msg == null) {
            return;
        }
        Object object = msg.obj;
        if (object instanceof SceneryConfigLoader.SceneryConfig) {
            applyConfigData((SceneryConfigLoader.SceneryConfig) object);
        }
    }

    private void applyConfigData(SceneryConfigLoader.SceneryConfig sceneryConfig) {
        Context context = SceneryLibrary.getContext();
        // generalRules is always set by SceneryConfigLoader.applyConfig, the source of these
        // configs.
        PreferenceHelper.savePriority(context, sceneryConfig.generalRules.priority);
        PreferenceHelper.savePriorityTimestamp(context, sceneryConfig.generalRules.priorityTimestamp);
        PreferenceHelper.saveMaxShowCount(context, sceneryConfig.generalRules.maxShowCount);
        PreferenceHelper.saveShowGap(context, sceneryConfig.generalRules.showGap);
        PreferenceHelper.saveNewUserProtectTime(context, sceneryConfig.generalRules.newUserProtectTime);

        if (sceneryConfig.executors != null && !sceneryConfig.executors.isEmpty()) {
            for (Map.Entry<String, BaseScene> entry : sceneryConfig.executors.entrySet()) {
                if (entry.getValue() != null) {
                    // The state and last time reported by each executor are saved under its scene
                    // key.
                    PreferenceHelper.saveSceneState(context, entry.getKey(), entry.getValue().getState());
                    PreferenceHelper.saveLastTime(context, entry.getKey(), entry.getValue().getLastTime());
                }
            }
        }

        // The clear and the register run inside one message, so no scene message can see an empty
        // registry in between.
        SceneShowRules.setInstance(sceneryConfig.generalRules);
        SceneryExecutorRegistry.getInstance().clear();
        SceneryExecutorRegistry.getInstance().register(sceneryConfig.executors);

        EntryNavigator.updateEntry(context, EntryNavigator.getEntry(context));
    }

    private void handleSceneryMessage(Message msg) {
        if (msg == null) {
            return;
        }

        Object object = msg.obj;
        if (object instanceof String) {
            // peekData returns null when no bundle was attached, and that null is what the
            // executor receives.
            CallerMonitor.getInstance().refresh(SceneryLibrary.getContext());
            runScenery((String) object, msg.peekData());
        }
    }

    /**
     * 触发场景
     */
    private void runScenery(String sceneryName, Bundle extras) {
        // A show is recorded only when execute returns true. A missing executor or a false result
        // aborts without touching any counters.
        if (checkScenery(sceneryName, extras)) {
            // 执行场景
            BaseScene sceneryExecutor = SceneryExecutorRegistry.getInstance().getExecutor(sceneryName);
            if (sceneryExecutor == null || !sceneryExecutor.execute(extras)) {
                if (DEBUG) {
                    DebugLog.debug("ShellScene", sceneryName + ": handle scenery abort");
                }

            } else {
                // 场景展示成功
                // 保存通用配置的成功展示次数和展示时间间隔
                // 保存每个场景的成功展示次数和展示时间间隔
                SceneShowRules.getInstance().onSceneShown();
                PreferenceHelper.recordShown(SceneryLibrary.getContext(), sceneryName);
            }
        }
    }

    /**
     * 检测场景
     * 如果返回true则执行场景，如果返回false则不执行场景
     *
     * @return true 执行场景，false 不执行场景
     */
    public boolean checkScenery(String sceneryName, Bundle extras) {
        Context context = SceneryLibrary.getContext();
        if (DEBUG) {
            DebugLog.debug("ShellScene", "call handlerScenery for " + sceneryName);
        }
        // 检查是否有场景具体的执行器
        BaseScene sceneryExecutor = SceneryExecutorRegistry.getInstance().getExecutor(sceneryName);
        // The registry entry must also report the same name, so an executor registered under the
        // wrong key is rejected.
        if (sceneryExecutor == null || !TextUtils.equals(sceneryName, sceneryExecutor.getName())) {
            if (DEBUG) {
                DebugLog.debug("ShellScene", "without scenery executor for " + sceneryName);
            }
            return false;
        }
        // 通用检测一般规则
        long timeouMillis = 0;
        // Only the battery scene passes a timeout, measureTimeMinute × 60,000; for example 10
        // minutes gives 600,000 ms. Every other scene passes 0.
        if (sceneryExecutor instanceof BatterySharpDecExecutor) {
            timeouMillis = ((BatterySharpDecExecutor) sceneryExecutor).measureTimeMinute * 60000L;
        }
        if (!SceneShowRules.getInstance().canShowScenery(context, sceneryName, timeouMillis)) {
            if (DEBUG) {
                DebugLog.debug("ShellScene", sceneryName + ": check general rules failed");
            }
            return false;
        }
        // 检测当前场景展示是否满足展示规则
        if (!sceneryExecutor.shouldShow(extras)) {
            if (DEBUG) {
                DebugLog.debug("ShellScene", sceneryName + ": check scene config rules failed");
            }
            return false;
        }
        // 优先级高放行
        if (sceneryExecutor.hasHigherPriority()) {
            if (DEBUG) {
                DebugLog.debug("ShellScene", sceneryName + ": has higher priority");
            }
            return true;
        }
        // 其他检测
        if (!SceneShowRules.getInstance().isShowGapElapsed(context)) {
            if (DEBUG) {
                DebugLog.debug("ShellScene", sceneryName + ": check general show gap failed");
            }
            return false;
        }
        if (DEBUG) {
            DebugLog.debug("ShellScene", "检测结束 " + sceneryName + " 可以展示");
        }
        return true;
    }
}
