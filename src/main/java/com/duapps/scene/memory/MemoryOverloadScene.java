/*
 * Decides whether to post a memory-usage notification. onTrigger reads the current used-memory
 * percentage and stores it in a field. It calls showNotification only when that value reaches the
 * configured threshold. showNotification formats the stored value into the ticker, content and
 * icon text, then hands the built notification to the scene notifier. checkEnabled gates the scene
 * on the config switch and on a particular package not being installed.
 */
package com.duapps.scene.memory;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.MemoryMonitor;
import com.duapps.scene.SceneNotifier;
import com.duapps.scene.SceneResources;
import com.duapps.scene.SceneType;
import com.duapps.scene.memory.NotificationBuilder.NotificationParams;
import com.duapps.util.ProcessUtil;

/**
 * 内存过载场景
 */
public class MemoryOverloadScene extends BaseScene {
    /**
     * Written by onTrigger and read by showNotification, so calling showNotification first would
     * show the int default of 0.
     */
    private int usedMemoryPercent;

    public MemoryOverloadScene() {
        // When no stored config exists for this scene, a default is built that keeps the scene
        // disabled, so checkEnabled returns false until a real config arrives.
        config = SceneConfigManager.getConfig(SceneContextProvider.getContext(), SceneType.BG_MEM_OVERLOAD);
        if (config == null) {
            config = new SceneConfigManager.SceneConfig();
            config.enabled = false;
            config.intervalHours = 24;
            config.threshold = 82;
        }
    }

    @Override
    public boolean checkEnabled(Context context) {
        if (!config.enabled) {
            if (DEBUG) logDebug("配置开关为关，场景无效");
            return false;
        }

        // The scene is suppressed while this package is installed, even when the config switch is
        // on.
        if (ProcessUtil.isPackageInstalled(context, "com.daldato.optimizer.duplay")) {
            if (DEBUG) logDebug("booster 已经安装，场景无效");
            return false;
        }

        return true;
    }

    @Override
    public void onTrigger(Context context, Bundle extras) {
        // Refreshed on every trigger, so the notification always reflects the reading taken just
        // before the threshold check.
        usedMemoryPercent = MemoryMonitor.getUsedPercent();

        // The comparison is inclusive: with the default threshold of 82, a reading of 82 posts the
        // notification and 81 does not.
        if (usedMemoryPercent >= config.threshold) {
            showNotification(context, extras);
        }

        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("应用内存占用百分比：");
            sb.append(usedMemoryPercent);
            sb.append(",配置百分比：");
            sb.append(config.threshold);
            sb.append(",能否展示：");
            sb.append(usedMemoryPercent >= config.threshold);
            logDebug(sb.toString());
        }
    }

    @Override
    public void showNotification(Context context, Bundle extras) {
        NotificationParams params = new NotificationParams();
        params.layoutLines = 1;
        params.sceneType = getSceneType();
        // The same formatted string serves as both ticker and content text; the resource's format
        // specifier receives usedMemoryPercent, and the result is parsed as HTML.
        params.tickerText = Html.fromHtml(String.format(context.getString(SceneResources.StringRes.total_memory_tickertext), usedMemoryPercent));
        params.smallIcon = SceneResources.DrawableRes.ds_ic_notify_scene_ramlow;
        params.contentIcon = SceneResources.DrawableRes.ds_ic_scene_ramlow;
        // Uses the device locale, and %% yields a literal percent sign, so a reading of 75 becomes
        // "75%".
        params.iconText = String.format(
                context.getResources().getConfiguration().locale, "%1$d%%", usedMemoryPercent);
        params.contentText = Html.fromHtml(String.format(context.getString(SceneResources.StringRes.total_memory_tickertext), usedMemoryPercent));
        params.buttonText = context.getResources().getString(SceneResources.StringRes.battery_low_btn);

        Notification notification = NotificationBuilder.buildNotification(context, params);
        // Posted under this scene's type, the same type put into params above.
        SceneNotifier.getInstance().notifyScene(getSceneType(), notification);
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.BG_MEM_OVERLOAD;
    }
}
