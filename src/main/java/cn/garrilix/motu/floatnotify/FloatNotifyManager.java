package cn.garrilix.motu.floatnotify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Schedules the daily morning notice (the alarm notification with its floating banner): an alarm
 * at 08:00 every day wakes {@link FloatNotifyReceiver}, which asks the notifier whether a notice is
 * due. The remote "float_notify" config turns it on or off.
 */
public class FloatNotifyManager {
    public static final String ACTION_FLOAT_NOTIFY = "cn.garrilix.motu.action.FLOAT_NOTIFY";
    static final int NOTIFY_HOUR = 8;

    private static FloatNotifyManager instance;
    /**
     * The application; config may arrive from the data pipe before init.
     */
    private Context context = PhotoWonderApplication.getInstance();

    public static synchronized FloatNotifyManager getInstance() {
        if (instance == null) {
            instance = new FloatNotifyManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        schedule();
    }

    /**
     * Stores the switch ("switch", on when missing) and schedules or cancels the daily alarm to
     * match. A body that is not JSON changes nothing.
     */
    public void parseConfig(String value) {
        // optBoolean defaults to on, matching isSwitchOn when nothing has been stored yet.
        try {
            JSONObject json = new JSONObject(value);
            prefs().edit().putBoolean("switch", json.optBoolean("switch", true)).apply();
        } catch (JSONException e) {
            // A bad body leaves the stored switch and the current alarm unchanged.
            return;
        }
        schedule();
    }

    private boolean isSwitchOn() {
        return prefs().getBoolean("switch", true);
    }

    private void schedule() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_FLOAT_NOTIFY);
        intent.setClass(context, FloatNotifyReceiver.class);
        // The same request code and explicit intent give the same PendingIntent each time, so
        // cancel removes the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Clears any earlier alarm first, so switching off stops the alarm and switching on never
        // adds a second one.
        am.cancel(pi);
        if (isSwitchOn()) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, nextTriggerTime(System.currentTimeMillis()),
                    AlarmManager.INTERVAL_DAY, pi);
        }
    }

    /**
     * The next 08:00 after now.
     */
    static long nextTriggerTime(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, NOTIFY_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Uses <=, so a call at exactly 08:00:00.000 schedules the next day. At 07:59 it fires
        // today; at 08:30, tomorrow.
        if (calendar.getTimeInMillis() <= now) {
            // Adding to DAY_OF_MONTH rolls over month and year ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("float_notify", Context.MODE_PRIVATE);
    }
}
