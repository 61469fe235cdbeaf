package com.daldato.lazyswipe.toggle;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.StatsReporter;

/**
 * Airplane mode. Writing the global setting needs a system permission; without it the tap opens
 * the airplane-mode settings.
 */
public class AirplaneToggle extends TileModel {

    public AirplaneToggle(Context context) {
        super(context);
        // Starts as available, and nothing here sets it back once a write is refused, so the tile
        // stays a settings shortcut.
        available = true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
            Settings.Global.putInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enabled ? 1 : 0);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", enabled);
            mContext.sendBroadcast(intent);
            // Cached only once both the write and the broadcast have gone through.
            mEnabled = enabled;
        } catch (SecurityException e) {
            // Makes toggleState open the airplane-mode settings instead.
            available = false;
        }
    }

    @Override
    public boolean isEnabled() {
        // Read fresh on every call, so changes made elsewhere show up.
        mEnabled = Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        return mEnabled;
    }

    @Override
    public String getKey() {
        return "air_plane";
    }

    @Override
    public void onClick() {
        toggleState(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        // Reported on every tap, whether the state changed or the settings opened.
        StatsReporter.reportValue(mContext, "ds_ssc", "ds_ssac", 1);
    }
}
