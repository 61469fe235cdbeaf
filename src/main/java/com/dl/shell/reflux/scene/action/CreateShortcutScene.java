package com.dl.shell.reflux.scene.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dl.shell.reflux.RefluxContext;
import com.dl.shell.reflux.silentdownload.DownloadAppRepository;
import com.dl.shell.reflux.silentdownload.SilentDownloadAppInfo;

/**
 * Shortcut scene: puts a home screen shortcut for the downloaded app that opens
 * RefluxDialogActivity.
 */
public class CreateShortcutScene extends SceneExecutor {

    @Override
    public String getName() {
        return "scene_createshortcut";
    }

    @Override
    public boolean showDialogActivity() {
        SilentDownloadAppInfo item = DownloadAppRepository.getInstance().getDownloadedApp();
        if (item == null) {
            return false;
        }
        Context context = RefluxContext.getContext();
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, buildDialogIntent(context, item));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, item.appName);
        shortcut.putExtra("duplicate", false);
        Bitmap icon = item.loadIcon(context);
        if (icon != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        context.sendBroadcast(shortcut);
        return true;
    }
}
