/*
 * Shows a CPU cooling notification when the amount reported by CpuCoolManager's result reaches the
 * configured threshold. onTrigger collects a fresh result on each call. NotificationBuilder routes
 * a tap on this scene type to CpuCoolActivity instead of the landing page.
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
import com.duapps.scene.cpucool.CoolResult;
import com.duapps.scene.cpucool.CpuCoolManager;
import com.duapps.util.ProcessUtil;

public class CpuCoolerScene extends BaseScene {

    public CpuCoolerScene() {
        // Falls back to a disabled config with an 8 hour cooldown and a threshold of 40.
        config = SceneConfigManager.getConfig(SceneContextProvider.getContext(), SceneType.CPU_COOLER);

        if (config == null) {
            config = new SceneConfigManager.SceneConfig();
            config.enabled = false;
            config.intervalHours = 8;
            config.threshold = 40;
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
        // The value compared below is getFreedAmount of this result; with threshold 40, a value of
        // 40 or more shows the notification.
        CoolResult cr = CpuCoolManager.getInstance().collectResult(false, true);

        int threshold = config.threshold;
        int playingTemperature = cr.getFreedAmount();

        if (playingTemperature >= threshold) {
            showNotification(context, extras);
        }
        // Logs after the decision, so the logged flag matches the branch taken above.
        if (DEBUG) logDebug("cpu温度:" + playingTemperature + ",配置温度:" + threshold + ",能否展示：" + (playingTemperature >= threshold));
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.CPU_COOLER;
    }

    @Override
    public void showNotification(Context context, Bundle extras) {
        NotificationBuilder.NotificationParams params = new NotificationBuilder.NotificationParams();

        params.sceneType = getSceneType();

        String title = context.getString(SceneResources.StringRes.cpu_cooler_tickertext);
        params.tickerText = Html.fromHtml(title);
        params.smallIcon = SceneResources.DrawableRes.ds_ic_notify_scene_cpucool;
        params.contentIcon = SceneResources.DrawableRes.ds_ic_scene_cpucool;
        // The title is the raw resource string, unlike the ticker, which goes through
        // Html.fromHtml.
        params.title = title;
        params.contentText = Html.fromHtml(context.getString(SceneResources.StringRes.cpu_cooler_message));
        // Upper-cased here, and NotificationBuilder upper-cases the button text again, which gives
        // the same result.
        params.buttonText = context.getString(SceneResources.StringRes.cpu_cooler_right_icon_text).toUpperCase();

        Notification n = NotificationBuilder.buildNotification(context, params);
        SceneNotifier.getInstance().notifyScene(getSceneType(), n);
    }
}
