package cn.garrilix.motu.iconchange;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

public class IconChangeAlarm {
    private static PendingIntent _pendingIntent;

    /**
     * 启动一个Alarm，负责处理图标的红色小标;
     */
    public static void scheduleAlarm() {
        // The PendingIntent is built once per process and reused, so cancelAlarm can match it.
        if (_pendingIntent == null) {
            Intent intent = new Intent();
            intent.setClass(PhotoWonderApplication.getInstance(), IconChangeReceiver.class);

            _pendingIntent = PendingIntent.getBroadcast(PhotoWonderApplication.getInstance(), 0, intent, 0);
        }

        long duration = IconChangeConfig.getDuration();
        final AlarmManager am = (AlarmManager) PhotoWonderApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        // A one-shot RTC_WAKEUP alarm set for duration from now; calling again replaces the
        // pending alarm.
        am.set(AlarmManager.RTC_WAKEUP, duration + System.currentTimeMillis(), _pendingIntent);
    }

    public static void cancelAlarm() {
        // After a process restart the cached intent is null, so it is rebuilt here to match an
        // alarm scheduled earlier.
        if (_pendingIntent == null) {
            Intent intent = new Intent();
            intent.setClass(PhotoWonderApplication.getInstance(), IconChangeReceiver.class);

            _pendingIntent = PendingIntent.getBroadcast(PhotoWonderApplication.getInstance(), 0, intent, 0);
        }
        final AlarmManager am = (AlarmManager) PhotoWonderApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        am.cancel(_pendingIntent);
    }

    /**
     * The app is open: no red tip is due while it is in use.
     */
    public static void onAppStart() {
        cancelAlarm();
    }

    /**
     * The app is left: with the switch on, the red tip comes after the configured duration.
     */
    public static void onAppExit() {
        if (IconChangeConfig.isSwitchOn()) {
            scheduleAlarm();
        }
    }
}
