package com.dl.shell.reflux.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dl.shell.reflux.scene.SceneHandler;

/**
 * Raises the reflux scenes: the screen turning on, the user unlocking, another app installed.
 */
public class SceneTriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            SceneHandler.getInstance().postScene("scene_screenon");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            SceneHandler.getInstance().postScene("scene_showdialog");
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            SceneHandler.getInstance().postScene("scene_install");
        }
    }
}
