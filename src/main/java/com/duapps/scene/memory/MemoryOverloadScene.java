package com.duapps.scene.memory;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import com.duapps.scene.R;
import com.duapps.scene.SceneContextProvider;
import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneConfigManager.SceneConfig;
import com.duapps.scene.MemoryMonitor;
import com.duapps.scene.SceneNotifier;
import com.duapps.scene.SceneType;
import com.duapps.scene.memory.NotificationBuilder.NotificationParams;
import com.duapps.util.ProcessUtil;

/**
 * 内存过载场景
 */
public class MemoryOverloadScene extends BaseScene {
    private int usedMemoryPercent;

    public MemoryOverloadScene() {
        // When no stored config exists for this scene, a default is built that keeps the scene
        // disabled, so isAvailable returns false until a real config arrives.
        sceneConfig = SceneConfigManager.getConfig(SceneContextProvider.getContext(), SceneType.BG_MEM_OVERLOAD);
        if (sceneConfig == null) {
            sceneConfig = new SceneConfig();
            sceneConfig.enabled = false;
            sceneConfig.intervalHours = 24;
            sceneConfig.percentThreshold = 82;
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        if (!sceneConfig.enabled) {
            if (DEBUG) debugLog("配置开关为关，场景无效");
            return false;
        }

        // While this package is installed the scene never shows, even if the config enables it.
        if (ProcessUtil.isPackageInstalled(context, "com.daldato.optimizer.duplay")) {
            if (DEBUG) debugLog("booster 已经安装，场景无效");
            return false;
        }

        return true;
    }

    @Override
    public void handleTrigger(Context context, Bundle extras) {
        // Stored in a field because showNotification reads it to fill the ticker, content and
        // expanded text.
        usedMemoryPercent = MemoryMonitor.getUsedPercent();

        // The threshold is inclusive: with the default of 82, a reading of exactly 82 percent
        // already shows the notification.
        if (usedMemoryPercent >= sceneConfig.percentThreshold) {
            showNotification(context, extras);
        }

        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("应用内存占用百分比：");
            sb.append(usedMemoryPercent);
            sb.append(",配置百分比：");
            sb.append(sceneConfig.percentThreshold);
            sb.append(",能否展示：");
            sb.append(usedMemoryPercent >= sceneConfig.percentThreshold);
            debugLog(sb.toString());
        }
    }

    @Override
    public void showNotification(Context context, Bundle extras) {
        NotificationParams params = new NotificationParams();
        params.notificationType = 1;
        params.sceneType = getSceneType();
        // The string resource takes the percent as its format argument and is parsed as HTML, so
        // it may carry markup.
        params.tickerText = Html.fromHtml(String.format(context.getString(R.string.total_memory_tickertext), usedMemoryPercent));
        params.smallIcon = R.drawable.ds_ic_notify_scene_ramlow;
        params.largeIcon = R.drawable.ds_ic_scene_ramlow;
        // The doubled percent sign prints a literal sign, so 82 becomes "82%".
        params.contentText = String.format(
                context.getResources().getConfiguration().locale, "%1$d%%", usedMemoryPercent);
        params.expandedText = Html.fromHtml(String.format(context.getString(R.string.total_memory_tickertext), usedMemoryPercent));
        params.actionText = context.getResources().getString(R.string.battery_low_btn);

        Notification notification = NotificationBuilder.build(context, params);
        SceneNotifier.getInstance().show(getSceneType(), notification);
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.BG_MEM_OVERLOAD;
    }
}
