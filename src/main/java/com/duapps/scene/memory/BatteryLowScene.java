/*
 * Raises a low-battery notification when the battery percentage passed in the trigger extras is at
 * or below the configured threshold. The base class dispatch calls onTrigger, which stores the
 * percentage in a field so that showNotification can put it into the notification extras.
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
import com.duapps.util.ProcessUtil;

public class BatteryLowScene extends BaseScene {

    /**
     * Last percentage read in onTrigger; showNotification reads it, so onTrigger must run first.
     */
    private int batteryPercent;

    public BatteryLowScene() {
        // Falls back to a disabled config with a 12 hour cooldown and a 30 percent threshold when
        // no config is stored.
        config = SceneConfigManager.getConfig(SceneContextProvider.getContext(), SceneType.BATTERY_LOW);
        if (config == null) {
            config = new SceneConfigManager.SceneConfig();
            config.enabled = false;
            config.intervalHours = 12;
            config.threshold = 30;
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

        // A missing key yields 0, which is at or below any non-negative threshold and so leads to
        // a notification.
        this.batteryPercent = extras.getInt("battery_info_percent_key", 0);

        // 检查电量阈值
        if (batteryPercent <= config.threshold) {
            if (DEBUG) {
                logDebug("电量" + batteryPercent + " <=" + config.threshold);
            }

            showNotification(context, extras);
        } else {
            logDebug("电量"
                    + batteryPercent
                    + " >"
                    + config.threshold
                    + "," + "无法展示");
        }
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.BATTERY_LOW;
    }

    @Override
    public void showNotification(Context context, Bundle extras) {
        NotificationBuilder.NotificationParams params = new NotificationBuilder.NotificationParams();

        params.sceneType = getSceneType();
        params.tickerText = Html.fromHtml(context.getString(SceneResources.StringRes.battery_low_tickertext));
        params.smallIcon = SceneResources.DrawableRes.ds_ic_notify_scene_power_low;
        params.contentIcon = SceneResources.DrawableRes.ds_ic_scene_power_low;

        params.title = Html.fromHtml(context.getString(SceneResources.StringRes.battery_low_title));
        params.contentText = Html.fromHtml(context.getString(SceneResources.StringRes.battery_low_content));
        params.buttonText = context.getString(SceneResources.StringRes.battery_low_btn);

        // 附加信息
        Bundle b = new Bundle();
        // Carries the percentage into the extras that NotificationBuilder attaches to the tap
        // intent.
        b.putInt("battery_low_percent", batteryPercent);
        params.extras = b;

        Notification n = NotificationBuilder.buildNotification(context, params);
        SceneNotifier.getInstance().notifyScene(getSceneType(), n);
    }
}
