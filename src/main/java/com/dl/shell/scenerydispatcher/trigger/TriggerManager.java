/*
 * Starts and stops the dispatcher's triggers: broadcast receivers for battery changes, package add
 * and remove, and connectivity or the periodic-restart action, plus the periodic check. start
 * registers the three receivers and seeds the battery state from the sticky battery broadcast. It
 * then calls scheduleCheck, which either arms an alarm for a stored future time or starts the
 * period trigger and dispatches a period event at once. The alarm broadcasts the same restart
 * action the network receiver listens for, so it comes back in through that receiver. stop
 * unregisters receivers only if start marked the manager running, then stops periodic work.
 */
package com.dl.shell.scenerydispatcher.trigger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;

import com.dl.shell.scenerydispatcher.SceneryLibrary;
import com.dl.shell.scenerydispatcher.util.DebugLog;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @desc TriggerManager负责各个触发器（周期性定时器、电池电量改变、安装/卸载、网络状态改变）的启动和停止
 */
public class TriggerManager {
    private static final boolean DEBUG = DebugLog.isEnabled();
    private static TriggerManager instance = null;

    private BatteryInfoReceiver batteryReceiver;
    private PackageChangeReceiver packageReceiver;
    private NetworkChangeReceiver networkReceiver;

    /**
     * Set by start and cleared by stop, so receivers are unregistered at most once per start;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private TriggerManager() {
    }

    public static TriggerManager getInstance() {
        if (instance == null) {
            synchronized (TriggerManager.class) {
                if (instance == null) {
                    instance = new TriggerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动广播监听
     */
    public void start() {
        Context context = SceneryLibrary.getContext();

        // 监听电池变化
        batteryReceiver = new BatteryInfoReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 注册后，立马触发电池改变，做首次电池状态同步
        Intent batteryIntent = context.registerReceiver(batteryReceiver, intentFilter);
        // 同步首次电池状态更改工作
        if (batteryIntent != null) {
            // The Intent returned for the sticky battery action is the last battery broadcast, or
            // null if there is none, in which case the state is first set when the receiver gets a
            // delivery.
            BatteryInfoReceiver.updateBatteryState(batteryIntent);
        }

        //监听安装卸载事件
        packageReceiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this scheme the filter matches none
        // of them.
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);

        // 正在运行的标记
        running.set(true);

        //监听网络切换和周期任务重启
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Must stay identical to the action scheduleAlarm puts in the alarm Intent, or the alarm
        // never reaches this receiver.
        netFilter.addAction(context.getPackageName() + "_action_scene_periodtask_restart");
        context.registerReceiver(networkReceiver, netFilter);

        // 启动定时器
        scheduleCheck(context);
    }

    /**
     * 已有下一次触发时间则设置系统定时器，否则直接启动周期性触发器
     */
    public void scheduleCheck(Context context) {
        // 获取下一个定时任务触发的时间
        long nextEvent = PreferenceHelper.getNextPeriodTime(context);
        // A positive stored millisecond time re-arms the alarm for that moment; 0 or below takes
        // the immediate path, starting the period trigger and dispatching a period event now.
        if (nextEvent > 0) {
            scheduleAlarm(context, nextEvent);
        } else {
            // 启动唯一周期性定时器
            PeriodTrigger.getInstance().onStart();
            // 分发周期事件
            TriggerScheduler.getInstance(context).dispatch(TriggerEvent.periodEvent());
        }

    }

    /**
     * 停止广播监听
     */
    public void stop() {
        Context context = SceneryLibrary.getContext();
        // getAndSet reads and clears the flag in one atomic step, so repeated or concurrent stop
        // calls unregister only once; stopPeriodicCheck below runs whether or not the flag was
        // set.
        if (running.getAndSet(false)) {
            if (batteryReceiver != null) {
                context.unregisterReceiver(batteryReceiver);
            }
            if (packageReceiver != null) {
                context.unregisterReceiver(packageReceiver);
            }

            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
            }
        }

        // 停止周期性检测相关任务
        stopPeriodicCheck(context);
    }

    /**
     * 停止周期性检测任务
     */
    public void stopPeriodicCheck(Context context) {
        PeriodTrigger.getInstance().onStop();

        TriggerScheduler.getInstance(context).stopAll();
    }

    /**
     * 启动系统AlarmManger触发周期检测器
     *
     * @param context         上下文
     * @param nextPeriodTimer 下一次系统定时器的触发时间
     */
    public void scheduleAlarm(Context context, long nextPeriodTimer) {
        // 生成AlarmService监听的Action
        Intent alarmIntent = new Intent(context.getPackageName() + "_action_scene_periodtask_restart");
        // Request code 0 with an Intent of the same action gives the same PendingIntent on every
        // call, so the cancel below removes any earlier alarm and only one stays pending.
        PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendIntent);
        // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device when it
        // fires; the time is stored afterwards so scheduleCheck can re-arm it on the next start.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextPeriodTimer, pendIntent);
        if (DEBUG) {
            DebugLog.e("ShellScene", "周期性检测任务将重启于 = " + DateUtils.getRelativeTimeSpanString(context, nextPeriodTimer));
        }

        // 存储下一个alarmtimer触发事件
        PreferenceHelper.setNextPeriodTime(context, nextPeriodTimer);
    }
}
