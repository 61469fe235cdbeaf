package com.daldato.lazyswipe.toggle;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.NetworkUtils;
import com.daldato.lazyswipe.utils.StatsReporter;

/**
 * Mobile data through the telephony service. Switching it needs a system permission; without it,
 * or on a device without telephony, the tap opens the data settings.
 */
public class MobileDataToggle extends TileModel {
    private TelephonyManager telephonyManager;

    public MobileDataToggle(Context context) {
        super(context);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Availability comes from NetworkUtils, not from telephonyManager. setEnabled uses
        // telephonyManager without a null check.
        available = NetworkUtils.isMobileDataSupported(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
            // setDataEnabled needs MODIFY_PHONE_STATE or carrier privileges. A refusal marks the
            // tile unavailable and leaves mEnabled unchanged.
            telephonyManager.setDataEnabled(enabled);
            mEnabled = enabled;
        } catch (SecurityException e) {
            available = false;
        }
    }

    @Override
    public boolean isEnabled() {
        try {
            // Reading can be refused too. It reads as off then.
            mEnabled = telephonyManager != null && telephonyManager.isDataEnabled();
        } catch (SecurityException e) {
            mEnabled = false;
        }
        return mEnabled;
    }

    @Override
    public String getKey() {
        return "mobile_data";
    }

    @Override
    public void onClick() {
        // The fallback screen is the data roaming settings.
        toggleState(Settings.ACTION_DATA_ROAMING_SETTINGS);
        StatsReporter.reportValue(mContext, "ds_ssc", "ds_ssmc", 1);
    }
}
