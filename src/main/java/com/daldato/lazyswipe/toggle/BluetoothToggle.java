package com.daldato.lazyswipe.toggle;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;

import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.StatsReporter;

/**
 * Bluetooth through the default adapter; a device without one, or a refused change, opens the
 * Bluetooth settings.
 */
public class BluetoothToggle extends TileModel {
    private BluetoothAdapter adapter;

    public BluetoothToggle(Context context) {
        super(context);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // With no default adapter the tile stays unavailable. setEnabled dereferences the adapter
        // unchecked, so it must not run in that state.
        available = adapter != null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
            // Recorded only after the adapter call returns. A refused change leaves mEnabled as it
            // was and marks the tile unavailable instead.
            mEnabled = enabled;
        } catch (SecurityException e) {
            available = false;
        }
    }

    @Override
    public boolean isEnabled() {
        // Re-read on every call, so a change made elsewhere shows. No adapter reads as off.
        mEnabled = adapter != null && adapter.isEnabled();
        return mEnabled;
    }

    @Override
    public String getKey() {
        return "bluetooth";
    }

    @Override
    public void onClick() {
        toggleState(Settings.ACTION_BLUETOOTH_SETTINGS);
        StatsReporter.reportValue(mContext, "ds_ssc", "ds_ssbc", 1);
    }
}
