/*
 * Handles the app-switch scene with the base SceneExecutor conditions unchanged. It starts
 * RefluxDialogActivity in a new task for the downloaded candidate app, marked with
 * scene_switchapp, and returns whether the start succeeded.
 */
package com.dl.shell.reflux.scene.action;

import android.content.Context;
import android.content.Intent;

import com.dl.shell.reflux.RefluxContext;
import com.dl.shell.reflux.silentdownload.DownloadAppRepository;
import com.dl.shell.reflux.silentdownload.SilentDownloadAppInfo;
import com.dl.shell.reflux.ui.RefluxDialogActivity;
import com.dl.shell.scenerydispatcher.util.DebugLog;

public class SwitchAppScene extends SceneExecutor {

    @Override
    public String getName() {
        return "scene_switchapp";
    }

    @Override
    public boolean showDialogActivity() {
        boolean result = false;

        SilentDownloadAppInfo item = DownloadAppRepository.getInstance().getDownloadedApp();
        // Returns false without a downloaded candidate, so nothing is counted as shown.
        if (item == null) {
            if (DEBUG) {
                DebugLog.debug("Reflux", "------没有已下载的候选app, 退出");
            }
            return result;
        }

        Context context = RefluxContext.getContext();

        final Intent intent = new Intent(context, RefluxDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scene_name_extra", "scene_switchapp");
        intent.putExtra("scene_appinfo_extra", item);
        // NEW_TASK allows starting from a plain Context, and setPackage keeps the intent inside
        // this app.
        intent.setPackage(context.getPackageName());

        try {
            // Any Throwable from the launch is swallowed and logged only in debug builds; the
            // result stays false.
            context.startActivity(intent);
            result = true;
        } catch (Throwable t) {
            if (DEBUG) {
                DebugLog.debug("Reflux", getName() + ", handler scene exception: " + t.getMessage());
            }
        }

        return result;
    }
}
