package com.daldato.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenRulesTest {

    @Test
    public void noChargingScreenWhenNotChargingOrSwitchedOff() throws Exception {
        Application app = LockScreenTestSupport.reset();
        ChargingManager manager = ChargingManager.getInstance(app);
        manager.setOpen(true);

        // A plug type of 0 means on battery, not charging.
        LockScreenTestSupport.sendBattery(50, 0);
        LockScreenTestSupport.sendScreenOn();
        // getNextStartedActivity removes what it returns; null means no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        manager.setOpen(false);
        LockScreenTestSupport.sendBattery(50, BatteryManager.BATTERY_PLUGGED_AC);
        LockScreenTestSupport.sendScreenOn();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Switching off holds even while charging and after the screen comes on.
        assertFalse(manager.isOpen());
    }

    @Test
    public void slidingFarEnoughToTheRightUnlocksAShortSlideSpringsBack() throws Exception {
        LockScreenTestSupport.reset();
        LockScreenTestSupport.sendBattery(50, BatteryManager.BATTERY_PLUGGED_AC);
        ChargingActivity activity = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        // Runs the first two seconds of delayed work before sliding, as the jobs test does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View slideView = activity.findViewById(R.id.lock_screen_slide_view);
        // The width exists only after layout; a zero width would make both slides zero long.
        int width = slideView.getWidth();
        assertTrue(width > 0);

        // A tenth of the width springs back and half unlocks, so the threshold lies between; for a
        // 1000 px view, 100 px and 500 px.
        slide(activity, width / 10);
        // Gives the spring-back a second to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertEquals(0f, slideView.getTranslationX(), 0.5f);

        slide(activity, width / 2);
        // No idle is needed: finishing is decided while the up event is handled.
        assertTrue(activity.isFinishing());
    }

    private static void slide(ChargingActivity activity, int distance) {
        long t = SystemClock.uptimeMillis();
        // Slides along the vertical middle of the view.
        float y = activity.findViewById(R.id.lock_screen_slide_view).getHeight() / 2f;
        // Down at x 10, then move and up at 10 plus distance, 50 ms apart, all dispatched through
        // the activity.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + distance, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + distance, y, 0));
    }
}
