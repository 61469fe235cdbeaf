/*
 * Finds the app that used the most network traffic while the screen was off and notifies about it.
 * On screen off, snapshotTraffic records the received plus sent byte totals for each running
 * process's uid. On screen on, findTrafficHog reads those counters again for the same processes
 * and picks the largest increase at or above the threshold. The two calls share the parallel lists
 * startTraffic and processes, so a screen-on event with no earlier snapshot finds no processes and
 * shows nothing.
 */
package com.duapps.scene.memory;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneNotifier;
import com.duapps.scene.SceneResources;
import com.duapps.scene.SceneType;
import com.duapps.scene.appinfo.ProcessItem;
import com.duapps.scene.appinfo.ProcessLister;
import com.duapps.util.ProcessUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class NetFrequentScene extends BaseScene {

    //灭屏时的进程流量
    private ArrayList<Long> startTraffic = new ArrayList<Long>();
    //进程列表
    private ArrayList<ProcessItem> processes = new ArrayList<ProcessItem>();
    //消耗流量最大的应用的包名
    private String foregroundPkg = "";


    public NetFrequentScene() {
        // Falls back to a disabled config with a 12 hour cooldown and a threshold of 1, which
        // findTrafficHog reads as kilobytes.
        config = SceneConfigManager.getConfig(SceneContextProvider.getContext(), SceneType.NET_FREQUEN);

        if (config == null) {
            config = new SceneConfigManager.SceneConfig();
            config.enabled = false;
            config.intervalHours = 12;
            config.threshold = 1;
        }
    }

    @Override
    public boolean checkEnabled(Context context) {
        boolean isEnabled = false;
        if (!config.enabled) {
            if (DEBUG) {
                logDebug("配置开关为关，场景无效");
            }
        } else if (ProcessUtil.isPackageInstalled(context, "com.daldato.dxbs")) {
            if (DEBUG) {
                logDebug("battery 已经安装，场景无效");
            }
        } else {
            isEnabled = true;
        }

        return isEnabled;
    }


    @Override
    public void onTrigger(Context context, Bundle extras) {
        // Any other action, including a missing one, does nothing.
        String action = extras.getString("extra_action");
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            //灭屏时，记录灭屏之前的流量
            snapshotTraffic(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            //亮屏时，计算出流量耗费最大的应用，满足条件时弹出通知
            foregroundPkg = findTrafficHog();
            // findTrafficHog returns null when no app qualifies, and TextUtils.isEmpty treats null
            // as empty.
            if (!TextUtils.isEmpty(foregroundPkg)) {
                showNotification(context, extras);
            }
        }
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.NET_FREQUEN;
    }

    @Override
    public void showNotification(Context context, Bundle extras) {
        NotificationBuilder.NotificationParams params = new NotificationBuilder.NotificationParams();

        params.layoutLines = 1;
        params.sceneType = getSceneType();
        params.tickerText = Html.fromHtml(context.getString(SceneResources.StringRes.netflow_screenoff_title));

        params.contentText = Html.fromHtml(context.getString(SceneResources.StringRes.netflow_screenoff_title));
        params.buttonText = context.getString(SceneResources.StringRes.netflow_screenoff_btn);

        params.contentIcon = SceneResources.DrawableRes.ds_ic_scene_cellular_used;
        params.smallIcon = SceneResources.DrawableRes.ds_ic_notify_scene_cellular_used;

        // 附加信息
        Bundle b = new Bundle();
        // Package of the heaviest app, passed both in the notification extras and as pending data
        // on SceneNotifier.
        b.putString("pkg", foregroundPkg);
        params.extras = b;

        Notification n = NotificationBuilder.buildNotification(context, params);
        //需要跳转时的数据
        SceneNotifier.getInstance().setPendingSceneData(foregroundPkg);
        SceneNotifier.getInstance().notifyScene(getSceneType(), n);
    }


    /**
     * 灭屏前拍下进程流量快照
     */
    public void snapshotTraffic(Context context) {
        // Both lists are cleared and filled together, so index i in startTraffic belongs to
        // processes.get(i).
        startTraffic.clear();
        processes.clear();
        HashMap<String, ProcessItem> allProcess = new HashMap<String, ProcessItem>();
        //收集手机上当前运行的进程
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ProcessLister.collectProcesses(context, am, allProcess, false);
        Collection<ProcessItem> coll = allProcess.values();

        for (ProcessItem proc : coll) {
            int uid = proc.uid;
            long rx = TrafficStats.getUidRxBytes(uid);
            long tx = TrafficStats.getUidTxBytes(uid);
            // Sum of the received and sent bytes that TrafficStats reports for the uid; processes
            // sharing a uid each get the same total.
            long total = rx + tx;

            startTraffic.add(total);
            processes.add(proc);
        }
    }

    /**
     * 亮屏时比对流量
     *
     * @return 灭屏期间流量消耗最大的应用的pkgName，没有达到阈值的应用时返回null
     */
    public String findTrafficHog() {
        String maxPkg = null;
        long maxDiff = 0;
        // Threshold in kilobytes converted to bytes: a threshold of 1 means at least 1024 bytes.
        long FlowByte = config.threshold * 1024;
        for (int i = 0; i < processes.size(); i++) {
            ProcessItem proc = processes.get(i);
            long rx = TrafficStats.getUidRxBytes(proc.uid);
            long tx = TrafficStats.getUidTxBytes(proc.uid);
            long total = rx + tx;
            long diff = total - startTraffic.get(i);

            //灭屏期间流量不小于阈值且最大的应用
            if (diff >= FlowByte && diff > maxDiff) {
                maxDiff = diff;
                maxPkg = proc.pkgName;
            }

            if (DEBUG)
                logDebug("判断：pkgName= " + proc.pkgName + "消耗Bytes = " + diff + ", 配置FlowByte " + FlowByte);
        }

        if (DEBUG)
            logDebug("最终计算得出pkg: " + maxPkg);

        return maxPkg;
    }

}
