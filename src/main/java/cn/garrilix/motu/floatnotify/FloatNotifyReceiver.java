package cn.garrilix.motu.floatnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.alarm.AlarmNotifier;

/**
 * Woken by the daily alarm; the notifier decides from its window, switch and counts whether the
 * morning notice shows.
 */
public class FloatNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only on the alarm's own action and ignores other broadcasts.
        if (FloatNotifyManager.ACTION_FLOAT_NOTIFY.equals(intent.getAction())) {
            AlarmNotifier.notifyIfDue();
        }
    }
}
