/*
 * Schedules two wake-up broadcasts through AlarmManager, driven by flags in EmergencyPrefs. The
 * first is a notification alarm that repeats every six hours while the update flag is set. The
 * second is a one-shot download alarm thirty hours after the stored receive time, set while the
 * update flag is set and the five-days flag is not. Each update method cancels first and sets
 * again only when its flags allow, so repeated calls never stack alarms. Set and cancel both
 * rebuild the PendingIntent from the action string alone, which is how a cancel finds the alarm an
 * earlier set registered.
 */
package com.fenvevo.emergency.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvevo.emergency.config.EmergencyConstants;
import com.fenvevo.emergency.prefs.EmergencyPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EmergencyAlarms {

    // 6 hours
    private static final long NOTIFICATION_INTERVAL = 21600000L;

    // 30 hours
    private static final long DOWNLOAD_DELAY_TIME = 108000000L;

    /**
     * The cancel runs in both branches, so a stale notification alarm never survives a call,
     * whatever the flag says.
     */
    public static void updateNotificationAlarm(Context context) {
        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", "EmergencyAlarmManager.triggerAlarm EmergencyPreference.isEmergencyUpdate()=" + EmergencyPrefs.isUpdateFlag());
        }
        if (EmergencyPrefs.isUpdateFlag()) {
            cancelNotificationAlarm(context);
            setNotificationAlarm(context);
        } else {
            cancelNotificationAlarm(context);
        }
    }

    public static void updateDownloadAlarm(Context context) {
        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", "EmergencyAlarmManager.triggerDownloadAlarm  ");
        }
        // Both conditions must hold; with the update flag off or the five-days flag on, the
        // download alarm is only cancelled.
        if (EmergencyPrefs.isUpdateFlag() && !EmergencyPrefs.isDownloadFiveDaysFlag()) {
            cancelDownloadAlarm(context);
            setDownloadAlarm(context);
        } else {
            cancelDownloadAlarm(context);
        }
    }

    private static void setNotificationAlarm(Context context) {
        // The first broadcast is due at the current time, so it goes out as soon as AlarmManager
        // can deliver it, and then every 21,600,000 ms (6 h).
        long triggerAtTime = System.currentTimeMillis();
        if (EmergencyConstants.DEBUG) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date dateT = new Date(triggerAtTime);
            Date currentDate = new Date(triggerAtTime + NOTIFICATION_INTERVAL);
            String tTime = dateFormat.format(dateT);
            String currentT = dateFormat.format(currentDate);
            Log.e("emergency_new", "setEmergencyNotificationAlarm triggerAtTime=" + tTime + ", current=" + currentT);
        }
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createAlarmIntent(context, EmergencyConstants.NOTIFICATION_ALARM_ACTION);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, NOTIFICATION_INTERVAL, pendingIntent);
    }

    public static void cancelNotificationAlarm(Context context) {
        if (EmergencyConstants.DEBUG) {
            Log.e("emergency_new", "EmergencyAlarmManager.cancelAlarm!! ");
        }
        PendingIntent pendingIntent = createAlarmIntent(context, EmergencyConstants.NOTIFICATION_ALARM_ACTION);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pendingIntent);
    }

    private static void setDownloadAlarm(Context context) {
        // Example: a receive time of 1,000,000 ms gives a trigger at 109,000,000 ms, 30 hours
        // later.
        long triggerAtTime = EmergencyPrefs.getReceiveTime() + DOWNLOAD_DELAY_TIME;
        if (EmergencyConstants.DEBUG) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date dateT = new Date(triggerAtTime);
            Date currentDate = new Date(System.currentTimeMillis());
            String tTime = dateFormat.format(dateT);
            String currentT = dateFormat.format(currentDate);
            Log.e("emergency_new", "setEmergencyDownloadAlarm   triggerAtTime=" + tTime + ", current=" + currentT);
        }
        // A trigger time already past schedules nothing, and since updateDownloadAlarm has just
        // cancelled, no download alarm remains.
        if (triggerAtTime > System.currentTimeMillis()) {
            scheduleAlarm(context, EmergencyConstants.DOWNLOAD_ALARM_ACTION, triggerAtTime);
        }
    }

    private static void cancelDownloadAlarm(Context context) {
        PendingIntent pendingIntent = createAlarmIntent(context, EmergencyConstants.DOWNLOAD_ALARM_ACTION);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pendingIntent);
    }

    private static PendingIntent createAlarmIntent(Context context, String action) {
        // With the request code fixed at 0, the action is all that tells the two alarms'
        // PendingIntents apart; FLAG_UPDATE_CURRENT reuses a matching one rather than making
        // another.
        int requestCode = 0;
        Intent intent = new Intent(action);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void scheduleAlarm(Context context, String action, long triggerAtTime) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createAlarmIntent(context, action);
        // One-shot, unlike the setRepeating used for notifications; RTC_WAKEUP counts wall-clock
        // time and wakes the device.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
    }
}
