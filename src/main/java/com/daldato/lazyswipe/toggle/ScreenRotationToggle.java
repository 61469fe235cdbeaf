package com.daldato.lazyswipe.toggle;

import android.content.Context;
import android.provider.Settings;

import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.StatsReporter;

/**
 * Auto-rotation, the system setting ACCELEROMETER_ROTATION. Without the write-settings grant the
 * tap opens the screen that grants it.
 */
public class ScreenRotationToggle extends TileModel {

    public ScreenRotationToggle(Context context) {
        super(context);
        available = true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
            // 1 turns auto-rotation on and 0 turns it off. This needs the write-settings grant, or
            // it throws SecurityException.
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
            mEnabled = enabled;
        } catch (SecurityException e) {
            available = false;
        }
    }

    @Override
    public boolean isEnabled() {
        // A missing value, or any value other than 1, reads as off.
        mEnabled = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        return mEnabled;
    }

    @Override
    public String getKey() {
        return "screen_rotation";
    }

    @Override
    public void onClick() {
        // setEnabled is the only place that clears this. Without the reset, one refusal would
        // stick even after the grant is given.
        available = true;
        toggleState(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        StatsReporter.reportValue(mContext, "ds_ssc", "ds_ssrc", 1);
    }
}
