/*
 * Detects a sharp battery drop. onTrigger keeps a time-stamped list of percentage readings from
 * the last ten minutes and notifies when the current reading is at least threshold points below
 * any kept reading. The first call only records a sample, and readings equal to the latest sample
 * are ignored, so the list holds only changes. After a notification the list is emptied and
 * restarted from the current reading.
 */
package com.duapps.scene.memory;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;

import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneNotifier;
import com.duapps.scene.SceneResources;
import com.duapps.scene.SceneType;
import com.duapps.util.ProcessUtil;

import java.util.LinkedList;

/**
 * 电量骤降
 */
public class BatterySharpDecScene extends BaseScene {
    /**
     * Samples in arrival order, oldest first; pruning from the head relies on this order.
     */
    private LinkedList<SampleRecord> recentSamples = new LinkedList<SampleRecord>();

    public BatterySharpDecScene() {
        // Falls back to a disabled config with a 12 hour cooldown and a drop threshold of 3
        // points.
        config = SceneConfigManager.getConfig(SceneContextProvider.getContext(),
                SceneType.BATTERY_SHARPDEC);
        if (config == null) {
            config = new SceneConfigManager.SceneConfig();
            config.enabled = false;
            config.intervalHours = 12;
            config.threshold = 3;
        }
    }

    // 只保留10分钟内的采样点
    private static final long SAMPLE_DURATION = 10 * 60 * 1000;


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
        int percent = extras.getInt("battery_info_percent_key", 0);

        if (DEBUG) {
            logDebug("当前电量" + percent + ", 已记录次数" + recentSamples.size());
        }
        // 首次进来，只记录不判断
        if (recentSamples.isEmpty()) {
            if (DEBUG) {
                logDebug("首次判断，只记录电量");
            }
            recentSamples.add(new SampleRecord(percent, SystemClock.elapsedRealtime()));
            return;
        }

        // 值未发生变化，不判断
        SampleRecord recent = recentSamples.getLast();

        // Because equal readings are not recorded, each level keeps the timestamp of when it was
        // first seen.
        if (percent != recent.percent) {

            long curr = SystemClock.elapsedRealtime();

            int configPower = config.threshold;

            // 清理历史记录
            while (!recentSamples.isEmpty()) {
                SampleRecord first = recentSamples.getFirst();
                if (curr - first.time > SAMPLE_DURATION) {
                    recentSamples.removeFirst();
                } else {
                    break;
                }
            }

            // 遍历记录，判断是否应该弹
            for (SampleRecord record : recentSamples) {
                // A rise gives a negative difference and never matches. Example with threshold 3:
                // samples of 50 and 48 within the window and a new reading of 46 give 50 - 46 = 4,
                // so the list is cleared and the notification is shown.
                if (record.percent - percent < configPower) {
                    continue;
                } else {
                    if (DEBUG) {
                        logDebug("配置电量：" + configPower + ",电量条件满足");
                    }

                    recentSamples.clear();
                    showNotification(context, extras);
                    break;
                }
            }

            // Runs after the clear too, so a notified drop leaves the current reading as the only
            // new baseline.
            recentSamples.add(new SampleRecord(percent, curr));

        } else {
            if (DEBUG) {
                logDebug("当前电量和最近一次记录相等，不做判断");
            }
        }
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.BATTERY_SHARPDEC;
    }

    @Override
    public void showNotification(Context context, Bundle extras) {
        NotificationBuilder.NotificationParams params = new NotificationBuilder.NotificationParams();
        params.layoutLines = 1;
        params.sceneType = getSceneType();
        params.tickerText = Html.fromHtml(context.getString(SceneResources.StringRes.battery_sharpdec_title));
        params.smallIcon = SceneResources.DrawableRes.ds_ic_notify_scene_power_consumption;
        params.contentIcon = SceneResources.DrawableRes.ds_ic_scene_power_consumption;

        params.contentText = Html.fromHtml(context.getString(SceneResources.StringRes.battery_sharpdec_title));
        params.buttonText = context.getString(SceneResources.StringRes.battery_low_btn);

        Notification n = NotificationBuilder.buildNotification(context, params);
        SceneNotifier.getInstance().notifyScene(getSceneType(), n);
    }

    private static class SampleRecord {
        int percent;
        long time;

        SampleRecord(int percent, long time) {
            this.percent = percent;
            this.time = time;
        }
    }


}
