package cn.garrilix.motu.lockscreen;

import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.photowonder.LockScreenSettingActivity;

import com.daldato.lockscreen.ChargingManager;

/**
 * The app's answer to the charging screen: its settings button opens the app's lock screen
 * settings.
 */
public class LockScreenCallback implements ChargingManager.Callback {

    @Override
    public void onSettingsClick(Context context) {
        Intent intent = new Intent(context, LockScreenSettingActivity.class);
        // Needed because the context may not be an activity, and starting an activity from one
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
