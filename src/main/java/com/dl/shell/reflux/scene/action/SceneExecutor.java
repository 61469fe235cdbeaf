package com.dl.shell.reflux.scene.action;

import android.content.Context;
import android.content.Intent;

import com.dl.shell.reflux.PackageStateStore;
import com.dl.shell.reflux.RefluxContext;
import com.dl.shell.reflux.scene.RefluxConfig;
import com.dl.shell.reflux.silentdownload.DownloadAppRepository;
import com.dl.shell.reflux.silentdownload.SilentDownloadAppInfo;
import com.dl.shell.reflux.ui.RefluxDialogActivity;
import com.dl.shell.scenerydispatcher.util.DebugLog;

/**
 * A reflux scene: the shared show rules (a downloaded app to offer, new-user protection, the cap
 * on all shows and the gap between two), the page it opens, and the show record.
 */
public abstract class SceneExecutor {

    protected static final boolean DEBUG = DebugLog.isEnabled();

    public abstract String getName();

    public boolean checkCondition(Context context) {
        RefluxConfig config = PackageStateStore.loadConfig(context);
        long now = System.currentTimeMillis();
        String failed = null;
        if (DownloadAppRepository.getInstance().getDownloadedApp() == null) {
            failed = "no downloaded app";
        } else if (now - PackageStateStore.getFirstStartTime(context) < config.generalProtectTime) {
            failed = "new user protection";
        } else if (config.totalHaveShowCount >= config.generalShowCount) {
            failed = "show count reached " + config.generalShowCount;
        } else if (now - config.totalLatestShowTime < config.generalShowGap) {
            failed = "within the show gap";
        }
        if (DEBUG && failed != null) {
            DebugLog.debug("Reflux", "------场景" + getName() + ": " + failed);
        }
        return failed == null;
    }

    /**
     * Opens RefluxDialogActivity with the downloaded app.
     */
    public boolean showDialogActivity() {
        SilentDownloadAppInfo item = DownloadAppRepository.getInstance().getDownloadedApp();
        if (item == null) {
            return false;
        }
        Context context = RefluxContext.getContext();
        try {
            context.startActivity(buildDialogIntent(context, item));
            return true;
        } catch (Throwable t) {
            if (DEBUG) {
                DebugLog.debug("Reflux", getName() + ", handler scene exception: " + t.getMessage());
            }
            return false;
        }
    }

    protected Intent buildDialogIntent(Context context, SilentDownloadAppInfo item) {
        Intent intent = new Intent(context, RefluxDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scene_name_extra", getName());
        intent.putExtra("scene_appinfo_extra", item);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public void onShowSuccess() {
        Context context = RefluxContext.getContext();
        RefluxConfig config = PackageStateStore.loadConfig(context);
        config.totalHaveShowCount++;
        config.totalLatestShowTime = System.currentTimeMillis();
        Integer count = config.haveShowCounts.get(getName());
        config.haveShowCounts.put(getName(), count == null ? 1 : count + 1);
        PackageStateStore.saveConfig(context, config);
    }
}
