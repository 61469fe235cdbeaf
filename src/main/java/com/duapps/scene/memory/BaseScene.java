/*
 * Gates each scene's check behind shared preconditions and leaves the scene-specific test and
 * notification to subclasses. A caller invokes dispatch, which stops unless this scene is the
 * ongoing one or automatic checking is running. It then requires a network connection, the scene
 * enabled in config, an elapsed cooldown and a reached threshold before it calls onTrigger.
 * Subclasses assign config in their constructors, and the cooldown check reads it.
 */
package com.duapps.scene.memory;

import android.content.Context;
import android.os.Bundle;

import com.duapps.scene.MemoryMonitor;
import com.duapps.scene.SceneConfigManager;
import com.duapps.scene.SceneHistory;
import com.duapps.scene.SceneNotifier;
import com.duapps.scene.SceneType;
import com.duapps.util.DebugLog;
import com.duapps.util.NetworkUtil;

/**
 * 场景前置条件检查
 */
public abstract class BaseScene {

    /**
     * 是否调试
     */
    protected static final boolean DEBUG = DebugLog.isDebug();
    /**
     * Per-scene settings: the enabled flag, intervalHours for the cooldown, and a threshold whose
     * unit each subclass interprets in its own way. It must be non-null before dispatch runs,
     * because isCooldownOver reads intervalHours from it.
     */
    public SceneConfigManager.SceneConfig config;

    public BaseScene() {
    }

    public abstract SceneType getSceneType();

    /**
     * 触发场景化检测工作。
     */
    public void dispatch(Context context, Bundle extras) {
        // Returns early only when this scene is not the ongoing scene and automatic checking is
        // stopped; both must hold to skip.
        if (getSceneType() != MemoryMonitor.getOngoingScene(context) && !SceneNotifier.getInstance().isAutoCheckRunning()) {
            if (DEBUG) {
                DebugLog.debug("DuScene", "场景化检测已经停止，跳过检查任务 " + getSceneType());
            }
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (DEBUG) {
                logDebug("网络不可用，检查失败 " + getSceneType());
            }
            return;
        }

        if (SceneConfigManager.isSceneEnabled(context, getSceneType()) && isCooldownOver(context) && SceneConfigManager.isThresholdReached(context, getSceneType())) {

            if (DEBUG) {
                DebugLog.debug("DuScene", getSceneType() + " 场景化阈值检查");
            }

            onTrigger(context, extras);
        }
    }


    /**
     * Compares the time since this scene was last shown with intervalHours converted to
     * milliseconds; with 12 hours the gap must reach 43,200,000 ms. The long literal keeps the
     * multiplication in long arithmetic.
     */
    private boolean isCooldownOver(Context context) {
        long lastTime = SceneHistory.getLastShown(context, getSceneType());
        boolean cooldownOver = false;
        if (System.currentTimeMillis() - lastTime < config.intervalHours * 3600000L) {
            if (DEBUG) {
                logDebug("距离上次展示小于 " + config.intervalHours + " 小时，无法展示");
            }
            cooldownOver = false;
        } else {
            cooldownOver = true;
        }
        return cooldownOver;
    }

    protected void logDebug(String msg) {
        if (DEBUG) {
            DebugLog.debug("DuScene", "----场景化类型 " + getSceneType() + " " + msg);
        }
    }

    /**
     * 触发场景化
     */
    public abstract void onTrigger(Context context, Bundle extras);

    public abstract void showNotification(Context context, Bundle extras);

    public abstract boolean checkEnabled(Context context);
}
