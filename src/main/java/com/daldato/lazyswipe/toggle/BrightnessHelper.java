package com.daldato.lazyswipe.toggle;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.daldato.lazyswipe.BrightnessChangeActivity;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.StatsReporter;

/**
 * Screen brightness: each tap steps auto, low, middle, high and back to auto in the system
 * settings, then BrightnessChangeActivity applies the step to a window so it shows at once.
 * Without the write-settings grant the tap opens the screen that grants it.
 */
public class BrightnessHelper extends TileModel {
    /** The value that stands for automatic brightness. */
    public static final int AUTO = 120;
    /** Brightness (0-255) of the steps; index 0 is automatic. */
    private static final int[] LEVELS = {-1, 25, 128, 255};

    public BrightnessHelper(Context context) {
        super(context);
        available = true;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public boolean isEnabled() {
        // Only automatic mode counts as enabled. Any manual level reads as off.
        return getValue() == AUTO;
    }

    @Override
    public String getKey() {
        return "brightness";
    }

    /**
     * AUTO in automatic mode, else the brightness in percent (0-100).
     */
    @Override
    public int getValue() {
        // A missing mode setting counts as manual.
        int mode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            return AUTO;
        }
        // A missing brightness counts as 255, which is 100 percent, the high step.
        int brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // Integer division: 255 gives 100, 128 gives 50, 25 gives 9. AUTO (120) lies above every
        // result, so it can't be mistaken for a level.
        return brightness * 100 / 255;
    }

    /**
     * Sets the step with the given index (0 automatic, 1 low, 2 middle, 3 high).
     */
    @Override
    public void setValue(int index) {
        try {
            // LEVELS[0] (-1) is never written. Index 0 only switches the mode.
            if (index == 0) {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // The index must be 1-3 here; anything else throws ArrayIndexOutOfBoundsException,
                // which this catch does not handle.
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, LEVELS[index]);
            }
            // Cleared when the write is refused, so onClick sends the user to the grant screen
            // instead.
            available = true;
        } catch (SecurityException e) {
            available = false;
        }
    }

    private int currentIndex() {
        int value = getValue();
        if (value == AUTO) {
            return 0;
        } else if (value >= 100) {
            return 3;
        } else if (value >= 50) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onClick() {
        // Read before the write so the listener gets both the old and the new value.
        int oldValue = getValue();
        // The steps cycle: high (3) wraps to automatic (0).
        int next = (currentIndex() + 1) % LEVELS.length;
        setValue(next);
        if (available) {
            Intent intent = new Intent(mContext, BrightnessChangeActivity.class);
            intent.putExtra("brightness_index", next);
            // Needed because mContext need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            if (listener != null) {
                listener.onStateChanged(this, oldValue, getValue());
            }
        } else {
            // SwipeSettingToggle makes the same call before leaving for a settings screen.
            LazySwipeApp.getInstance().disableSlide(true);
            openSettings(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        }
        StatsReporter.reportValue(mContext, "ds_ssc", "ds_ssbrc", 1);
    }

    /**
     * Shows the step with the given index on the window; automatic hands the window back to the
     * system brightness.
     */
    public static void applyBrightness(Window window, int index) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Index 0 or any index out of range hands the window back to the system brightness.
        if (index <= 0 || index >= LEVELS.length) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Window brightness runs from 0 to 1: 25 gives about 0.098, 128 about 0.502, 255
            // exactly 1.
            lp.screenBrightness = LEVELS[index] / 255f;
        }
        window.setAttributes(lp);
    }
}
