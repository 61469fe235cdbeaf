package com.dl.shell.scenerydispatcher.trigger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dl.shell.scenerydispatcher.SceneryLibrary;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

/**
 * The period: each start sets the restart alarm one period ahead; stop cancels it.
 */
public class PeriodTrigger {

    /**
     * The period is thirty minutes (1,800,000 ms).
     */
    public static final long PERIOD_MILLIS = AlarmManager.INTERVAL_HALF_HOUR;
    private static final PeriodTrigger instance = new PeriodTrigger();

    public static PeriodTrigger getInstance() {
        return instance;
    }

    public void onStart() {
        TriggerManager.getInstance().scheduleAlarm(SceneryLibrary.getContext(),
                System.currentTimeMillis() + PERIOD_MILLIS);
    }

    public void onStop() {
        Context context = SceneryLibrary.getContext();
        // cancel only removes an alarm whose PendingIntent matches this one in action and request
        // code 0.
        Intent alarmIntent = new Intent(context.getPackageName() + "_action_scene_periodtask_restart");
        PendingIntent pendIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendIntent);
        // The stored next period time is cleared so no later start reads a stale value.
        PreferenceHelper.setNextPeriodTime(context, 0);
    }
}
