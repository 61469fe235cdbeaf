package com.daldato.lockscreen;

import android.content.Context;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.daldato.lockscreen.util.BatteryMonitor;

/**
 * Time to full, from the pace at which the battery's percent rises while charging.
 */
public class ChargeTimeUtils {

    /**
     * Seconds per percent until two rises have been seen in this charge.
     */
    private static final int AC_SECONDS_PER_PERCENT = 72;
    private static final int USB_SECONDS_PER_PERCENT = 180;
    private static final int WIRELESS_SECONDS_PER_PERCENT = 120;

    /**
     * -1 means no reading, or no rise, yet in the current charge.
     */
    private static int lastPercent = -1;
    private static int firstRisePercent = -1;
    private static long firstRiseTime;
    private static int lastRisePercent = -1;
    private static long lastRiseTime;

    /**
     * Takes each battery reading; a reading on battery ends the charge.
     */
    static synchronized void addReading(BatteryMonitor.BatteryStatus status) {
        if (!status.isCharging()) {
            // Unplugging clears the rises, so the next charge measures its own pace.
            lastPercent = firstRisePercent = lastRisePercent = -1;
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // The first reading of a charge only sets the base; a rise is counted from the reading
        // after it.
        if (lastPercent >= 0 && status.percent > lastPercent) {
            if (firstRisePercent < 0) {
                firstRisePercent = status.percent;
                firstRiseTime = now;
            }
            lastRisePercent = status.percent;
            lastRiseTime = now;
        }
        lastPercent = status.percent;
    }

    /**
     * Seconds until the battery is full, 0 when it is, -1 when not charging.
     */
    public static synchronized long getRemainingChargeTime(Context context) {
        BatteryMonitor.BatteryStatus status = BatteryMonitor.getInstance(context).getCurrentStatus();
        // Null when no battery broadcast can be read.
        if (status == null || !status.isCharging()) {
            return -1;
        }
        if (status.percent >= 100) {
            return 0;
        }
        long secondsPerPercent;
        // Needs rises at two percents, e.g. 40% at 0 s and 45% at 600 s give 600 / 5 = 120 s per
        // percent; division truncates.
        if (lastRisePercent > firstRisePercent) {
            secondsPerPercent = (lastRiseTime - firstRiseTime) / 1000 / (lastRisePercent - firstRisePercent);
        } else if (status.plugType == BatteryManager.BATTERY_PLUGGED_AC) {
            secondsPerPercent = AC_SECONDS_PER_PERCENT;
        } else if (status.plugType == BatteryManager.BATTERY_PLUGGED_USB) {
            secondsPerPercent = USB_SECONDS_PER_PERCENT;
        } else {
            secondsPerPercent = WIRELESS_SECONDS_PER_PERCENT;
        }
        // e.g. 60% at 120 s per percent gives 40 * 120 = 4800 s.
        return (100 - status.percent) * secondsPerPercent;
    }

    /**
     * A tapped info item leads out of the charging screen.
     */
    public static void onInfoAreaClicked(Context context) {
        ChargingManager.getInstance(context).closeScreen();
    }
}
