/*
 * Schedules showings of FakeSpamDialogActivity with one AlarmManager alarm and counters stored in
 * the private preferences file maxcardcout. init arms the first alarm for the next 9–18 hour
 * window. On each call, handleFakeSpamCard either shifts an off-hours start into a two-unit wait,
 * or shows the activity and schedules a follow-up near noon of the next day, or retries one unit
 * later while the device or region checks fail. The count key caps follow-up alarms at two; once
 * that is reached, init and startNextTimer arm nothing more. Every preference helper dereferences
 * RenreLixSdk.appContext, so it must be set first.
 */
package com.renrelix.callmonitor.call.fakespam;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renrelix.callmonitor.RenreLixSdk;
import com.renrelix.callmonitor.component.FakeSpamDialogActivity;
import com.renrelix.callmonitor.util.DeviceUtils;
import com.renrelix.callmonitor.util.Logger;
import com.renrelix.callmonitor.util.RegionUtil;

import java.util.Calendar;

/**
 * 实现伪卡片的时机控制
 * 
 */
public class FakeSpamCardTimerManager {

    /**
     * With the default 60, each "minute" below is an hour: one unit is 60 × 1000 × 60 = 3,600,000
     * ms.
     */
    public static long minuteScale = 60; // 时间的缩放因子，1分钟表示多少秒。
    /**
     * Computed once at class load, so later changes to minuteScale leave these two delays
     * unchanged while getInitTimerTime and getSecondTime read it live; at the default they are
     * 3,600,000 and 7,200,000 ms.
     */
    private final static long oneMinuteDelay = 1 * 60 * 1000 * minuteScale;
    private final static long twoMinuteDelay = 2 * 60 * 1000 * minuteScale;

    public static void setTimer(long delayTime) {
        Logger.debug("fakespamcard", "setTimer delayTime >>>>>>" + delayTime
                + " RenreLixSDKHelper.sContext " + RenreLixSdk.appContext);
        Context sContext = RenreLixSdk.appContext;
        if (null != sContext) {
            Intent intent = new Intent("com.renrelix.job.spamcard");
            // Kept to this app: a broadcast without a package reaches no manifest receiver.
            intent.setPackage(sContext.getPackageName());
            // AlarmManager.set replaces an alarm whose intent matches, so each setTimer moves the
            // one pending alarm rather than adding another.
            PendingIntent pending = PendingIntent.getBroadcast(sContext, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, pending);
        }
    }

    public static int getCurrentHour() {
        Calendar c = Calendar.getInstance();
        // 0–23 in the device's default time zone.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    public static void init() {
        // Once two follow-ups have been scheduled, not even the first alarm is armed again.
        if (isMaxCardCount()) {
            Logger.warn("fakespamcard", " FakeSpamCardTimerManager init isMaxCardCount !!!!!");
            return;
        }
        Logger.info("fakespamcard", " FakeSpamCardTimerManager init >>>>");
        // Fresh retry budget for the new cycle.
        setTryCount(0);
        setTimer(getInitTimerTime());
    }

    private static long getInitTimerTime() {
        long time = 0; // 单位毫秒
        int hour = getCurrentHour();
        Logger.info("fakespamcard", " getInitTimerTime hour " + hour);
        // Hours 9 through 18 inclusive count as the window. Outside it the delay is the hours left
        // until 9: at hour 7 that is 2 units (7,200,000 ms), at hour 22 it is 24 − 22 + 9 = 11
        // units (39,600,000 ms).
        if (hour >= 9 && hour <= 18) {
            setUseInitTime(true);
            time = twoMinuteDelay;
        } else {
            long h = 0;
            if (9 > hour) {
                h = 9 - hour;
            } else if (18 < hour) {
                h = (24 - hour + 9);
            }
            time = h * 1000 * 60 * 1 * minuteScale;
            // false makes the next handleFakeSpamCard call only re-arm two units later instead of
            // showing anything.
            setUseInitTime(false);
        }

        Logger.info("fakespamcard", " getInitTimerTime time " + time);
        return time;
    }

    /**
     * 取消定时器
     */
    public static void cancelTimer() {
        Logger.debug("fakespamcard", "cancel timer >>>>>>>>");
        Context sContext = RenreLixSdk.appContext;
        if (null != sContext) {
            Intent intent = new Intent("com.renrelix.job.spamcard");
            // Kept to this app: a broadcast without a package reaches no manifest receiver.
            intent.setPackage(sContext.getPackageName());
            // Rebuilt with the same action, package and request code so AlarmManager matches it to
            // the alarm setTimer set.
            PendingIntent pending = PendingIntent.getBroadcast(sContext, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending);
        }
    }

    public static void handleFakeSpamCard() {
        Logger.info("fakespamcard", " handleFakeSpamCard isUseInitTime >>>>" + isUseInitTime());
        // Off-hours start: flips the flag and waits two more units, so the following call goes on
        // to show.
        if (!isUseInitTime()) {
            cancelTimer();
            setUseInitTime(true);
            setTimer(twoMinuteDelay);
            return;
        }
        Logger.info("fakespamcard", "handleFakeSpamCard getMaxCardCount " + getMaxCardCount()
                + " allowInsertNewCallLog" + isAllowInsertNewCallLog());
        if (isAllowInsertNewCallLog() && !isMaxCardCount()) {
            try {
                // An open instance is finished first so the new launch does not stack on it.
                if (FakeSpamDialogActivity.instance != null)
                    if (!FakeSpamDialogActivity.instance.isFinishing())
                        FakeSpamDialogActivity.instance.finish();
                Intent intent = new Intent(RenreLixSdk.appContext, FakeSpamDialogActivity.class);
                // NEW_TASK is required when starting an activity from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RenreLixSdk.appContext.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            startNextTimer(getSecondTime());
        } else {
            int tryCount = getTryCount();
            Logger.info("fakespamcard", " handleFakeSpamCard not allowInsertNewCallLog tryCount>>>>" + tryCount);
            // Retries run while tryCount is 0, 1 or 2, each one unit later; the fourth failing
            // call finds 3, resets it and moves to the follow-up schedule.
            if (tryCount <= 2) {
                tryCount += 1;
                setTryCount(tryCount);
                cancelTimer();
                setTimer(oneMinuteDelay);
            } else {
                setTryCount(0);
                startNextTimer(getSecondTime());
            }
        }
    }

    private static long getSecondTime() {
        int hour = getCurrentHour();
        // 36 − hour units from now lands near hour 12 of the next day: at hour 10 that is 26
        // units, 93,600,000 ms.
        long time = (24 - hour + 12) * 1000 * 60 * minuteScale;
        Logger.info("fakespamcard", " getSecondTime time " + time);
        return time;
    }

    private static void startNextTimer(long time) {
        // 取消上一次的定时器
        cancelTimer();
        // The count rises only when a follow-up is set, so from 0 at most two are scheduled; at
        // the limit the cancel above still removes any pending alarm.
        boolean isMax = isMaxCardCount();
        Logger.info("fakespamcard", " startNextTimer isMax " + isMax);
        if (!isMax) {
            setTimer(time);
            incrementMaxCardCount();
        }
    }

    private static boolean isAllowInsertNewCallLog() {

        // Both checks must pass before a dialog is shown.
        return DeviceUtils.isDeviceAllowed() && RegionUtil.isSupportedRegion();
    }

    private static boolean isUseInitTime() {
        SharedPreferences sp = RenreLixSdk.appContext
                .getSharedPreferences("maxcardcout", Context.MODE_PRIVATE);
        // Defaults to true when never written, so a first call without init goes straight to
        // showing.
        return sp.getBoolean("isUseInitTime", true);
    }

    private static void setUseInitTime(boolean useInitTime) {
        SharedPreferences sp = RenreLixSdk.appContext
                .getSharedPreferences("maxcardcout", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isUseInitTime", useInitTime).apply();
    }

    private static int getTryCount() {
        SharedPreferences sp = RenreLixSdk.appContext
                .getSharedPreferences("maxcardcout", Context.MODE_PRIVATE);
        return sp.getInt("trycount", 0);
    }

    private static void setTryCount(int maxCount) {
        SharedPreferences sp = RenreLixSdk.appContext
                .getSharedPreferences("maxcardcout", Context.MODE_PRIVATE);
        sp.edit().putInt("trycount", maxCount).apply();
    }

    private static int getMaxCardCount() {
        SharedPreferences sp = RenreLixSdk.appContext
                .getSharedPreferences("maxcardcout", Context.MODE_PRIVATE);
        return sp.getInt("count", 0);
    }

    private static boolean isMaxCardCount() {
        SharedPreferences sp = RenreLixSdk.appContext
                .getSharedPreferences("maxcardcout", Context.MODE_PRIVATE);
        // Two or more follow-ups already scheduled counts as the limit.
        return sp.getInt("count", 0) >= 2;
    }

    private static void incrementMaxCardCount() {
        SharedPreferences sp = RenreLixSdk.appContext
                .getSharedPreferences("maxcardcout", Context.MODE_PRIVATE);
        int count = sp.getInt("count", 0);
        Logger.info("fakespamcard", " setMaxCardCount count " + count);
        sp.edit().putInt("count", count + 1).apply();
    }
}
