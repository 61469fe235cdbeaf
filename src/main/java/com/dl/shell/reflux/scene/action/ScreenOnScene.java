/*
 * Handles the screen turning on while the launcher is in front. It puts a launcher check ahead of
 * the base SceneExecutor conditions. When all of them pass, it opens RefluxDialogActivity for the
 * downloaded candidate app and tags the intent with this scene's name.
 */
package com.dl.shell.reflux.scene.action;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dl.shell.reflux.RefluxContext;
import com.dl.shell.reflux.silentdownload.DownloadAppRepository;
import com.dl.shell.reflux.silentdownload.SilentDownloadAppInfo;
import com.dl.shell.reflux.ui.RefluxDialogActivity;
import com.dl.shell.reflux.util.RefluxUtils;
import com.dl.shell.scenerydispatcher.util.DebugLog;

/**
 * 前台（桌面）亮屏场景
 */
public class ScreenOnScene extends SceneExecutor {

    @Override
    public String getName() {
        return "scene_screenon";
    }

    @Override
    public boolean checkCondition(Context context) {
        // The desktop check runs first, so the base-class checks are skipped whenever it fails.
        if (!checkDesktop(context)) {
            if (DEBUG) {
                DebugLog.debug("Reflux", "------场景" + getName());
                DebugLog.debug("Reflux", "------桌面判断失败");
            }
            return false;
        }

        return super.checkCondition(context);
    }

    @Override
    public boolean showDialogActivity() {
        boolean result = false;

        SilentDownloadAppInfo item = DownloadAppRepository.getInstance().getDownloadedApp();
        // Without a downloaded candidate, false is returned and SceneHandler does not call
        // onShowSuccess.
        if (item == null) {
            if (DEBUG) {
                DebugLog.debug("Reflux", "------没有已下载的候选app, 退出");
            }
            return result;
        }

        Context context = RefluxContext.getContext();

        final Intent intent = new Intent(context, RefluxDialogActivity.class);
        // NEW_TASK is needed because the activity is started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scene_name_extra", "scene_screenon");
        intent.putExtra("scene_appinfo_extra", item);
        // Restricting the intent to this app's own package keeps it resolving only to the bundled
        // activity.
        intent.setPackage(context.getPackageName());

        try {
            context.startActivity(intent);
            result = true;
        } catch (Throwable t) {
            if (DEBUG) {
                DebugLog.debug("Reflux", getName() + ", handler scene exception: " + t.getMessage());
            }
        }

        return result;
    }

    private boolean checkDesktop(Context context) {
        // Android 5.1 及以上版本无法判断桌面，直接视为失败
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 || RefluxUtils.isSpecialSamsungDevice()) {
            return false;
        }

        return RefluxUtils.isLauncherForeground(context);
    }
}
