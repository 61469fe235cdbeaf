package com.daldato.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenJobsTest {

    /** A card of the app's that says its name and closes when asked. */
    static class NamedPanel extends DismissablePanel {
        final String name;

        NamedPanel(String name) {
            this.name = name;
        }

        @Override
        public View createView(Activity activity) {
            TextView view = new TextView(activity);
            view.setText(name);
            return view;
        }

        /**
         * Lets the test dismiss a card as the app itself would.
         */
        void close() {
            dismiss();
        }
    }

    @Test
    public void chargingScreenShowsChargeStateThenCleansAndShowsInfoAreaAndTheAppsCards() throws Exception {
        // Reset before getInstance, so the manager is built on this test's Application.
        Application app = LockScreenTestSupport.reset();
        ChargingManager manager = ChargingManager.getInstance(app);
        final List<String> events = new ArrayList<String>();
        manager.setScreenListener(new ChargingManager.ScreenListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        NamedPanel first = new NamedPanel("Card A");
        manager.setPanels(Arrays.<DismissablePanel>asList(first, new NamedPanel("Card B")));
        // Sent before the activity is built; a sticky broadcast also reaches receivers registered
        // afterwards.
        LockScreenTestSupport.sendBattery(50, BatteryManager.BATTERY_PLUGGED_AC);

        ActivityController<ChargingActivity> controller = Robolectric.buildActivity(ChargingActivity.class).setup();
        ChargingActivity activity = controller.get();
        assertEquals("Time to full", text(activity, R.id.lock_screen_charge_status));
        // Before any rise is seen, AC charging counts 72 s a percent: 50 % take an hour.
        assertEquals("1", text(activity, R.id.digital_time_text_hours));
        // 50 percent at 72 s is 3600 s, exactly one hour, so no minutes are left.
        assertEquals("0", text(activity, R.id.digital_time_text_minutes));
        // The clock shows two digits for hours and two for minutes.
        assertTrue(text(activity, R.id.lock_screen_current_time).matches("\\d\\d:\\d\\d"));
        // The clean view shows first; the info area follows it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.charge_clean_view).getVisibility());

        // Two seconds of main looper time end the clean stage; the asserts below fail if that
        // stage lasts longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.charge_clean_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_screen_info_area_view).getVisibility());
        ViewGroup battery = (ViewGroup) activity.findViewById(R.id.lock_screen_info_second_cycle_view);
        assertEquals("Battery", text(battery, R.id.lock_screen_info_cycle_title));
        assertEquals("50%", text(battery, R.id.lock_screen_info_cycle_text));
        // The next reading updates the shown percent without rebuilding the view.
        LockScreenTestSupport.sendBattery(51, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("51%", text(battery, R.id.lock_screen_info_cycle_text));

        ViewGroup cards = (ViewGroup) activity.findViewById(R.id.lock_screen_ads_container);
        assertEquals("Card A", ((TextView) cards.getChildAt(0)).getText().toString());
        // Dismissing the first card moves the second into slot 0.
        first.close();
        assertEquals("Card B", ((TextView) cards.getChildAt(0)).getText().toString());

        // Show comes on creation and dismiss on teardown, each once and in that order.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("show", "dismiss"), events);
    }

    /**
     * Throws ClassCastException when the view is not a TextView, and NullPointerException when the
     * id is not found.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
