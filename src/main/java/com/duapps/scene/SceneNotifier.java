/*
 * Runs background scene detection through a lazily created singleton whose constructor reads the
 * context stored by SceneContextProvider. init builds the enabled scene checkers, and when this
 * package is the scene owner it registers receivers, keeps a restart alarm and loops CPU sampling.
 * When another package is owner, init skips that setup and copies the owner's stored info on the
 * background thread. A triggered scene goes through notifyScene and recordSceneTrigger; for scenes
 * other than A_PLUS priority, this counts the trigger, stops the periodic checks and arms an
 * alarm. That alarm comes back to innerReceiver as a restart, and mHandler and cpuHandler share
 * one looper, so their tasks never run at the same time.
 */
package com.duapps.scene;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.duapps.scene.memory.BaseScene;
import com.duapps.scene.memory.BatteryLowScene;
import com.duapps.scene.memory.BatterySharpDecScene;
import com.duapps.scene.memory.CpuCoolerScene;
import com.duapps.scene.memory.CpuOverloadScene;
import com.duapps.scene.memory.MemoryOverloadScene;
import com.duapps.scene.memory.NetFrequentScene;
import com.duapps.util.DebugLog;
import com.duapps.util.SceneReport;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneNotifier {
    /**
     * Static, but assigned in the constructor from the package name, so both stay null until
     * getInstance has run once.
     */
    public static String restartAction;
    public static String cpuTaskAction;
    private static final boolean DEBUG = DebugLog.isDebug();
    private static SceneNotifier instance;
    /**
     * Maps a SceneType key to its checker in insertion order; written under this object's lock in
     * buildSceneList.
     */
    private final Map<String, BaseScene> sceneCheckers = new LinkedHashMap<>();
    /* 已触发且未处理的场景数据 */
    private String pendingSceneData = "";
    private Context mContext;
    private NotificationManager notificationManager;
    /*
     *  电量变化广播接收器
     * */
    private BatteryInfoReceiver batteryReceiver;
    /**
     * getAndSet on these flags lets each registration be unregistered exactly once.
     */
    private AtomicBoolean batteryReceiverRegistered = new AtomicBoolean(false);
    private AtomicBoolean innerReceiverRegistered = new AtomicBoolean(false);
    /**
     * Set when a pause cleared the CPU tick from mHandler, so that restart() posts it again.
     */
    private volatile boolean cpuCheckStopped = false;
    /**
     * mHandler carries posted work and the usual CPU loop. cpuHandler is used only while CPU
     * overload is the ongoing scene, so clearing mHandler in scheduleRestartCheck leaves that loop
     * running.
     */
    private Handler mHandler;
    private Handler cpuHandler;
    /**
     * The handler scheduleCpuCheck chose last; cpuCheckTask reposts itself on it.
     */
    private Handler currentHandler;

    /**
     * 由于会有周期性启动并检测,所以需要内部广播接收器
     */
    BroadcastReceiver innerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String innerAction = intent.getAction();
            DebugLog.debug("DuScene", "SceneManager innerAction: " + innerAction);
            if ("duscene.action_noti_delete".equals(innerAction)) {
                //快速清除SharePreference中存留的动态数据
                SceneHistory.setLastScene(context, null);
            } else if (restartAction.equals(innerAction)) {
                // Example: an alarm for a stored restart time of 1000 that fires at 1005 restarts;
                // a stored 0 means the restart already ran or was never set, so the broadcast is
                // ignored.
                long now = System.currentTimeMillis();
                long lastCheckTime = SceneHistory.getRestartTime(context);
                //已设置重启时间且已到达时才重启
                if (lastCheckTime != 0 && now >= lastCheckTime) {
                    restart();
                }
            } else if (cpuTaskAction.equals(innerAction)) {
                // Each tick broadcast schedules the next tick and a new sampling round, giving a
                // loop every 120 s while this receiver is registered.
                scheduleCpuCheck();
            }
        }
    };

    private SceneNotifier() {
        mContext = SceneContextProvider.getContext();
        restartAction = mContext.getPackageName() + ".duscene.action_scene_task_restart";
        cpuTaskAction = mContext.getPackageName() + ".duscene.action.cputask";

        notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both handlers share the one SceneBgThread looper, so their runnables run one after
        // another on that thread.
        HandlerThread thread = new HandlerThread("SceneBgThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        cpuHandler = new Handler(thread.getLooper());
    }

    /**
     * 构建场景化处理列表。
     * 任务策略：一个场景ID的有效性需保证{@link BaseScene#checkEnabled(Context)}。
     */
    public synchronized void buildSceneList() {

        if (DEBUG) {
            DebugLog.debug("DuScene", "场景化Processor 初始化构建开始");
        }

        Context cxt = mContext;
        // Rebuilt from scratch: while SceneConfigManager reports offline, the map stays empty and
        // the scene-enabled flag is stored as false.
        sceneCheckers.clear();
        boolean isOnline = SceneConfigManager.isOnline(cxt);
        if (isOnline) {
            BaseScene bs;
            if ((bs = new BatteryLowScene()).checkEnabled(cxt)) {
                sceneCheckers.put(SceneType.BATTERY_LOW.key, bs);
            }
            if ((bs = new BatterySharpDecScene()).checkEnabled(cxt)) {
                sceneCheckers.put(SceneType.BATTERY_SHARPDEC.key, bs);
            }
            if ((bs = new NetFrequentScene()).checkEnabled(cxt)) {
                sceneCheckers.put(SceneType.NET_FREQUEN.key, bs);
            }
            if ((bs = new CpuOverloadScene()).checkEnabled(cxt)) {
                sceneCheckers.put(SceneType.BG_CPU_OVERLOAD.key, bs);
            }
            if ((bs = new MemoryOverloadScene()).checkEnabled(cxt)) {
                sceneCheckers.put(SceneType.BG_MEM_OVERLOAD.key, bs);
            }
            if ((bs = new CpuCoolerScene()).checkEnabled(cxt)) {
                sceneCheckers.put(SceneType.CPU_COOLER.key, bs);
            }
        }

        //记录是否存在有效场景
        SceneHistory.setSceneEnabled(mContext, !sceneCheckers.isEmpty());
    }

    public synchronized BaseScene findScene(SceneType code) {
        // Returns null for a type that was not enabled at the last build; dispatchScene relies on
        // this to skip it.
        return sceneCheckers.get(code.key);
    }

    /**
     * 初始化场景化逻辑。
     */

    public void init(Context context) {
        if (DEBUG) {
            DebugLog.debug("DuScene", "场景化后台逻辑初始化开始");
        }
        Context cxt = mContext;
        // A repeated init, after an owner change, first releases what the last one set up, so
        // that nothing runs twice or goes on once this package is no longer the owner.
        if (innerReceiverRegistered.getAndSet(false)) {
            cxt.unregisterReceiver(innerReceiver);
            cpuHandler.removeCallbacksAndMessages(null);
            scheduleRestartCheck(false);
        }
        if (batteryReceiverRegistered.getAndSet(false)) {
            cxt.unregisterReceiver(batteryReceiver);
        }
        buildSceneList();
        //确定场景化管理者
        String owner = MemoryMonitor.getOwner(context);
        String selfPkg = context.getPackageName();
        if (!TextUtils.equals(owner, selfPkg)) {
            if (DEBUG) {
                DebugLog.debug("DuScene", "自身不是场景化Owner(" + owner + "),进行数据同步");
            }
            // With no owner recorded, nothing is synced and the method still returns without
            // registering anything.
            if (!TextUtils.isEmpty(owner)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        syncFromOwner(owner);
                    }
                });
            }
            return;
        }
        // 注册场景化后台需要的相关广播
        IntentFilter ifl = new IntentFilter();
        ifl.addAction("duscene.action_noti_delete");
        ifl.addAction(restartAction);
        ifl.addAction(cpuTaskAction);
        cxt.registerReceiver(innerReceiver, ifl);
        // Set right after registering, so a later init can unregister exactly this receiver.
        innerReceiverRegistered.set(true);
        //广播接收处理电量跳水逻辑
        batteryReceiver = new BatteryInfoReceiver();
        IntentFilter iflBattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        cxt.registerReceiver(batteryReceiver, iflBattery);
        // Lets reloadOnConfigChange and a repeated init unregister batteryReceiver exactly once.
        batteryReceiverRegistered.set(true);

        //检测重新设置场景化检测机制
        long lastCheckTime = SceneHistory.getRestartTime(cxt);
        // A stored restart time means checks are paused after a trigger. The alarm is set again
        // for that time instead of starting checks, and cancel before set drops any alarm with the
        // same intent.
        if (lastCheckTime != 0) {
            Intent intentRestart = new Intent(restartAction);
            PendingIntent pin = PendingIntent.getBroadcast(cxt, 0, intentRestart,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager =
                    (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pin);
            alarmManager.set(AlarmManager.RTC_WAKEUP, lastCheckTime, pin);
            if (DEBUG) {
                DebugLog.debug("DuScene",
                        "初始化，检查重新设置场景化检查机制重启时间于 " +
                                DateUtils.getRelativeTimeSpanString(cxt, lastCheckTime));
            }
        } else {
            // With no pending restart, the screen switch and periodic checks start right away.
            start();
        }
        // The CPU loop is scheduled on both branches.
        scheduleCpuCheck();
    }

    /**
     * 配置变更后，重新设定整个场景化逻辑
     */
    public void reloadOnConfigChange() {
        if (DEBUG) {
            DebugLog.debug("DuScene", "配置发生变化，重新初始化");
        }

        Context cxt = mContext;
        String owner = MemoryMonitor.getOwner(cxt);
        buildSceneList();
        // The reset runs only when there is no owner or this package is the owner; otherwise only
        // the scene list is rebuilt.
        if (TextUtils.isEmpty(owner) || TextUtils.equals(owner, cxt.getPackageName())) {
            //自身时候Owner时候才管理电量,Cpu,Check任务
            if (null != batteryReceiver && batteryReceiverRegistered.getAndSet(false)) {
                cxt.unregisterReceiver(batteryReceiver);
            }
            cpuHandler.removeCallbacksAndMessages(null);
            // scheduleRestartCheck(false) stops the periodic and screen checks and clears mHandler
            // without arming an alarm.
            scheduleRestartCheck(false);

            // The owner goes along as an extra to receivers of this action, such as the
            // EventReceiver that SceneContextProvider registers.
            Intent intent = new Intent("duscene.action.reset");
            intent.putExtra("owner", owner);
            cxt.sendBroadcast(intent);
        }
    }

    /**
     * 切换到另一个场景化Owner时候,进行数据同步和必要的清除
     */
    public void onOwnerChanged(String owner) {
        init(mContext);
        String curOwner = MemoryMonitor.getOwner(mContext);
        String pkg = mContext.getPackageName();
        // Notifications are removed only when this package was the owner passed in but is not the
        // owner read after init.
        if (TextUtils.equals(pkg, owner) && !TextUtils.equals(pkg, curOwner)) {
            if (DEBUG) {
                DebugLog.debug("DuScene", "场景化Ower切换到：" + curOwner + ",移除原有通知栏");
            }
            cancelNotification();
            //移除常驻通知栏
            notificationManager.cancel("DuScene", 1027);
        }
    }

    /**
     * 从场景化Owner同步数据
     */
    public void syncFromOwner(String owner) {
        if (DEBUG) {
            DebugLog.debug("DuScene", "开始同步场景Owner(" + owner + ")......");
        }
        Context cxt = mContext;
        // Copies the owner's stored info under this package's own name, so later reads for this
        // package see the owner's data.
        SceneOwnerInfo ownerInfo = SceneHistory.getOwnerInfo(cxt, owner);
        SceneHistory.setOwnerInfo(cxt, cxt.getPackageName(), ownerInfo);

        if (DEBUG) {
            DebugLog.debug("DuScene", "同步结果：" + SceneHistory.getOwnerInfo(cxt, cxt.getPackageName()));
        }
    }

    private void start() {
        SceneScreenSwitch.getInstance().start();
        ScenePeriodTask.getInstance().start();
    }

    private void restart() {
        // Clearing the restart time makes isAutoCheckRunning true again if scenes exist; the CPU
        // tick is reposted only when a pause removed it.
        SceneHistory.setRestartTime(mContext, 0L);
        start();
        if (cpuCheckStopped) {
            scheduleCpuCheck();
        }
        if (DEBUG) {
            DebugLog.debug("DuScene", "场景化检测重启完成 ");
        }
    }

    /**
     * 场景化检测定时器控制逻辑,场景化类型触发后,会创建下个重启任务
     */
    public void scheduleRestartCheck(boolean triggered) {

        // Drops every task queued on mHandler, including work from post and postDelayed and any
        // CPU tick or sampling step queued there.
        mHandler.removeCallbacksAndMessages(null);
        // The CPU tick runs on mHandler unless CPU overload is the ongoing scene.
        cpuCheckStopped = currentHandler == mHandler;

        ScenePeriodTask.getInstance().stop();
        SceneScreenSwitch.getInstance().stop();

        if (triggered) {
            SceneConfigManager.SceneSettings settings = SceneConfigManager.getSettings(mContext);
            // Example: restartIntervalHours of 4 gives 4 × 3,600,000 = 14,400,000 ms after now.
            long singleInterval = settings.restartIntervalHours * DateUtils.HOUR_IN_MILLIS;
            Calendar calendar = Calendar.getInstance();
            int totalCount = SceneHistory.getTriggerCount(mContext);
            int maxUpper = settings.maxDailyCount;
            long when;
            long now = System.currentTimeMillis();
            // Example: maxDailyCount 3 with a count of 3 at 10:00 gives 11:00 the next day; a
            // count of 2 uses the interval instead.
            if (totalCount >= maxUpper) {
                //达到次数上限，推迟一天零一小时后重启
                calendar.setTimeInMillis(now);
                calendar.add(Calendar.DATE, 1);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                when = calendar.getTimeInMillis();
            } else {
                when = now + singleInterval;
            }
            Intent intentRestart = new Intent(restartAction);
            PendingIntent pin = PendingIntent.getBroadcast(mContext, 0, intentRestart,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager =
                    (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Cancel then set keeps a single pending restart alarm for this action.
            alarmManager.cancel(pin);
            alarmManager.set(AlarmManager.RTC_WAKEUP, when, pin);
            // This stored time is what innerReceiver compares against and what init re-arms.
            SceneHistory.setRestartTime(mContext, when);

            if (DEBUG) {
                calendar.setTimeInMillis(when);
                DebugLog.debug("DuScene",
                        "注意，场景化检查机制停止，将会重启于 " +
                                DateUtils.getRelativeTimeSpanString(mContext, when));
            }
        }
    }

    /**
     * 获得 SceneNotifier 单例对象
     *
     * @return SceneNotifier 单例
     */
    public static SceneNotifier getInstance() {
        // Lazy creation under the class lock; the first call must come after SceneContextProvider
        // has stored its context.
        if (instance == null) {
            synchronized (SceneNotifier.class) {
                if (instance == null) {
                    instance = new SceneNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 发出提示消息
     */
    public void notifyScene(SceneType type, Notification n) {
        // The ongoing scene posts under id 1027, replacing its own notification. Any other scene
        // first cancels the 1024 notification and clears the last scene, then posts under 1024.
        // Both paths record the trigger.
        if (type == MemoryMonitor.getOngoingScene(mContext)) {
            notificationManager.notify("DuScene", 1027, n);
        } else {
            cancelNotification();
            notificationManager.notify("DuScene", 1024, n);
        }
        recordSceneTrigger(type);
    }

    /**
     * 初始化并记录场景化触发数据
     */
    public void recordSceneTrigger(SceneType type) {
        long curTs = System.currentTimeMillis();
        Context cxt = mContext;

        SceneHistory.setSceneTriggerTime(cxt, type, curTs);
        // A_PLUS scenes only store their own trigger time, broadcast and report; all other scenes
        // also update the count and last scene and pause checks.
        if (ScenePriority.A_PLUS != type.priority) {
            //A_PLUS优先级的场景不计入每日总次数
            SceneHistory.setLastTriggerTime(cxt, curTs);

            //累加次数并设置“下次执行时间”
            SceneHistory.setTriggerCount(cxt, SceneHistory.getTriggerCount(cxt) + 1);
            SceneHistory.setLastScene(cxt, type);
            // Runs after the increment, so the daily limit check sees the count that includes this
            // trigger.
            scheduleRestartCheck(true);
            //用户触发了其他场景,清除状态
            if (SceneType.NET_FREQUEN != type) {
                setPendingSceneData("");
            }
        }

        // 通知同步
        Intent intent = new Intent("duscene.action.sync");
        mContext.sendBroadcast(intent);
        // 数据上报
        SceneReport s = SceneReport.getInstance(mContext);
        s.reportEvent("ds_snosh", type.key, 1);
        s.reportActiveLevel(5);
        // The second event is reported only for scene types that have an entrance.
        if (MemoryMonitor.hasEntrance(mContext, type)) {
            s.reportEvent("ds_senosh", type.key, 1);
        }
    }

    public void cancelNotification() {
        notificationManager.cancel("DuScene", 1024);
        //去除保存的之前触发的数据
        SceneHistory.setLastScene(mContext, null);
    }


    /**
     * 设置已激活且未处理的场景化数据
     */
    public void setPendingSceneData(String data) {
        // An empty string means nothing is pending; recordSceneTrigger writes it for every counted
        // scene except NET_FREQUEN.
        pendingSceneData = data;
    }

    /**
     * 已激活且未处理的场景化数据
     */
    public String getPendingSceneData() {
        return pendingSceneData;
    }

    /**
     * 后台线程中运行一个任务
     */
    public void post(Runnable task) {
        // Tasks posted here are dropped whenever scheduleRestartCheck clears mHandler.
        mHandler.post(task);
    }

    /**
     * 后台线程中延迟执行任务
     */
    public void postDelayed(Runnable task, long delay) {
        mHandler.postDelayed(task, delay);
    }

    private void scheduleCpuCheck() {
        //CPU场景时使用单独的Handler来安排检测逻辑
        SceneType t = MemoryMonitor.getOngoingScene(mContext);
        if (SceneType.BG_CPU_OVERLOAD == t) {
            currentHandler = cpuHandler;
        } else {
            currentHandler = mHandler;
        }
        cpuCheckStopped = false;
        // Example: a call at time T sends the tick broadcast at T + 120,000 ms, which calls this
        // method again through innerReceiver.
        currentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.sendBroadcast(new Intent(cpuTaskAction));
            }
        }, 120 * 1000);

        // Sampling is skipped only when the ongoing scene is BATTERY_SHARPDEC and
        // isAutoCheckRunning() is false. The 120 s tick above is posted either way.
        if (SceneType.BATTERY_SHARPDEC == t && !isAutoCheckRunning()) {
            if (DEBUG) {
                DebugLog.debug("DuScene", "场景化检测已经停止，无需再安排cpu检查任务 ");
            }
            return;
        }

        if (DEBUG) {
            DebugLog.debug("DuScene", "场景-总Cpu占用高，检查开始");
        }
        //重置周期检测机制
        MemoryMonitor.cpuIdleBase = 0;
        MemoryMonitor.cpuTotalBase = 0;
        cpuSampleCount = 0;
        currentHandler.post(cpuCheckTask);
    }

    //检查Cpu运行占用情况的逻辑
    private int cpuSampleCount = 0;
    private Runnable cpuCheckTask = new Runnable() {
        //存储当前的采样的值
        private int[] cpuSamples = new int[3];

        @Override
        public void run() {
            // Example: the first three runs store samples 0 to 2, five seconds apart. The fourth
            // run sees a count of 3 and dispatches (samples[1] + samples[2]) / 2, such as (40 +
            // 50) / 2 = 45, and the round ends without reposting.
            if (cpuSampleCount >= 3) {
                //忽略第0次采样，取第1、2次的平均值
                if (DEBUG) {
                    DebugLog.debug("DuScene", "----第0次cpu : " + cpuSamples[0]);
                }
                int i = 1, tem = 0;
                for (; i < cpuSamples.length; i++) {
                    if (DEBUG) {
                        DebugLog.debug("DuScene", "----第" + i + "次cpu : " + cpuSamples[i]);
                    }
                    tem += cpuSamples[i];
                }
                // Integer division truncates, so (41 + 50) / 2 gives 45.
                tem /= 2;
                Bundle b = new Bundle();
                b.putInt("extra_temper", tem);
                // The average goes under "extra_temper"; dispatchScene drops it if CPU overload
                // was not enabled at the last build.
                dispatchScene(SceneType.BG_CPU_OVERLOAD, b);
            } else {
                int cpuTemper = MemoryMonitor.getCpuUsage();
                cpuSamples[cpuSampleCount] = cpuTemper;
                cpuSampleCount = cpuSampleCount + 1;
                currentHandler.postDelayed(this, 5000L);
            }
        }
    };

    /**
     * 分发各场景化逻辑的检测
     */
    public void dispatchScene(SceneType scene, Bundle expandParams) {
        // findScene takes this object's lock; a null result means the type was not enabled at the
        // last build.
        BaseScene curScene = findScene(scene);
        if (null != curScene) {
            if (DEBUG) {
                DebugLog.debug("DuScene", scene + " 触发，检测开始");
            }
            curScene.dispatch(mContext, expandParams);
        } else {
            if (DEBUG) {
                DebugLog.debug("DuScene", scene + " 触发,场景处于无效状态");
            }
        }
    }

    /**
     * 重启时间未设置且存在有效场景时返回 true
     */
    public boolean isAutoCheckRunning() {
        // A stored restart time means checks are paused, and an empty map means no scene is
        // enabled; either one makes this false.
        return 0 == SceneHistory.getRestartTime(mContext)
                && !sceneCheckers.isEmpty();
    }
}
