package com.daldato.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.daldato.lockscreen.infoarea.InfoItemRegistry;
import com.daldato.lockscreen.util.BatteryMonitor;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets a new Application: the part's singletons and the charge readings start over.
 */
final class LockScreenTestSupport {

    static Application reset() throws Exception {
        // Each class listed must declare a static field named exactly "instance", or
        // getDeclaredField throws.
        for (Class<?> c : new Class<?>[]{ChargingManager.class, ChargeSettings.class,
                BatteryMonitor.class, InfoItemRegistry.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Added on every reset, before any battery broadcast of the test.
        ChargeTimeUtils.addReading(new BatteryMonitor.BatteryStatus(0, 0));
        return RuntimeEnvironment.getApplication();
    }

    static void sendBattery(int percent, int plugType) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, percent);
        // With a scale of 100, the level is the percent: 50 of 100 is 50 %.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugType);
        // Sticky, so a receiver registered later still gets the last state; idle runs the
        // receivers already registered.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sendScreenOn() {
        // Not sticky: only receivers registered now see it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LockScreenTestSupport() {
    }
}
