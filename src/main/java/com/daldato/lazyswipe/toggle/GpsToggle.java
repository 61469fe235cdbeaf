package com.daldato.lazyswipe.toggle;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.StatsReporter;

/**
 * GPS. Apps can't switch the location provider themselves, so a tap opens the location settings.
 */
public class GpsToggle extends TileModel {
    private LocationManager locationManager;

    public GpsToggle(Context context) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The argument is ignored. Every call opens the location settings.
        openSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    @Override
    public boolean isEnabled() {
        // Only the GPS provider counts, so network location alone reads as off.
        mEnabled = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return mEnabled;
    }

    @Override
    public String getKey() {
        return "gps";
    }

    @Override
    public void onClick() {
        // Done before the location settings open, as in the other tiles that leave for a settings
        // screen.
        LazySwipeApp.getInstance().disableSlide(true);
        setEnabled(!isEnabled());
        StatsReporter.reportValue(mContext, "ds_ssc", "ds_ssgc", 1);
    }
}
