/*
 * Notifies about heavy CPU use by background apps when the integer in the trigger extras reaches
 * the configured threshold and the process lister returns at least one item. onTrigger stores that
 * value and the process count in fields. showNotification reads both to fill the ticker, title,
 * icon text and extras.
 */
package com.duapps.scene.memory;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneNotifier;
import com.duapps.scene.SceneResources;
import com.duapps.scene.SceneType;
import com.duapps.scene.appinfo.ProcessItem;
import com.duapps.scene.appinfo.ProcessLister;
import com.duapps.util.ProcessUtil;

import java.util.List;

public class CpuOverloadScene extends BaseScene {

    /**
     * Value read from the extra_temper key; the icon shows it as a percentage.
     */
    private int cpuTemperature;
    /**
     * Size of the last non-empty process list; it keeps its earlier value when the list comes back
     * null or empty.
     */
    private int backgroundAppCount;

    public CpuOverloadScene() {
        // Falls back to a disabled config with a 24 hour cooldown and a threshold of 70.
        config = SceneConfigManager.getConfig(SceneContextProvider.getContext(), SceneType.BG_CPU_OVERLOAD);

        if (config == null) {
            config = new SceneConfigManager.SceneConfig();
            config.enabled = false;
            config.intervalHours = 24;
            config.threshold = 70;
        }
    }

    @Override
    public boolean checkEnabled(Context context) {
        boolean isEnabled = false;
        if (!config.enabled) {
            if (DEBUG) {
                logDebug("配置开关为关，场景无效");
            }
        } else if (ProcessUtil.isPackageInstalled(context, "com.daldato.optimizer.duplay")) {
            if (DEBUG) {
                logDebug("booster 已经安装，场景无效");
            }
        } else {
            isEnabled = true;
        }

        return isEnabled;
    }

    @Override
    public void onTrigger(Context context, Bundle extras) {
        cpuTemperature = extras.getInt("extra_temper", 0);
        // Both conditions must hold: with threshold 70, a value of 75 still shows nothing if no
        // processes are listed.
        if (cpuTemperature >= config.threshold) {
            List<ProcessItem> processList = ProcessLister.getProcessItems(context);
            if (processList != null && !processList.isEmpty()) {
                backgroundAppCount = processList.size();// 后台应用个数
                showNotification(context, extras);
            }
        }
        // The logged flag reflects only the threshold comparison, not whether the process list
        // allowed the notification.
        if (DEBUG) logDebug("cpu占用百分比：" + cpuTemperature + ",配置百分比：" + config.threshold + ",能否展示：" + (cpuTemperature >= config.threshold));

    }

    @Override
    public SceneType getSceneType() {
        return SceneType.BG_CPU_OVERLOAD;
    }

    @Override
    public void showNotification(Context context, Bundle extras) {
        NotificationBuilder.NotificationParams params = new NotificationBuilder.NotificationParams();

        params.sceneType = getSceneType();
        params.tickerText = Html.fromHtml(String.format(context.getString(SceneResources.StringRes.total_cpu_title), backgroundAppCount));
        params.smallIcon = SceneResources.DrawableRes.ds_ic_notify_scene_cpu;
        // Formats the value with a literal percent sign, so 85 becomes 85%, using the current
        // configuration locale for the digits.
        params.iconText = String.format(context.getResources().getConfiguration().locale, "%1$d%%", cpuTemperature);
        params.contentIcon = SceneResources.DrawableRes.ds_ic_scene_cpu;

        params.title = Html.fromHtml(String.format(context.getString(SceneResources.StringRes.total_cpu_title), backgroundAppCount));
        params.contentText = Html.fromHtml(context.getString(SceneResources.StringRes.total_cpu_content));
        params.buttonText = context.getResources().getString(SceneResources.StringRes.battery_low_btn);
        // 附加信息
        Bundle b = new Bundle();
        b.putInt("extra_background_app_num", backgroundAppCount);
        params.extras = b;

        Notification n = NotificationBuilder.buildNotification(context, params);
        SceneNotifier.getInstance().notifyScene(getSceneType(), n);
    }
}
