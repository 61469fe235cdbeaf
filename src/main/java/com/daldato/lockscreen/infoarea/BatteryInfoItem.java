/*
 * Supplies the battery level as an info item, subscribing to BatteryMonitor when a change listener
 * is added and unsubscribing when one is removed. Each status update is cached, and listeners are
 * notified only when the percent differs from the cached value.
 */
package com.daldato.lockscreen.infoarea;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.daldato.lockscreen.R;
import com.daldato.lockscreen.util.BatteryMonitor;

public class BatteryInfoItem extends InfoItem implements BatteryMonitor.BatteryListener {

    /**
     * Sentinel meaning no reading yet, so the first real status always differs and triggers a
     * notification.
     */
    private int batteryPercent = Integer.MIN_VALUE;

    public BatteryInfoItem(Context context) {
        super(context);
    }

    @Override
    public void addListener(OnChangeListener l) {
        super.addListener(l);
        BatteryMonitor.getInstance(mContext).addListener(this);
    }

    @Override
    public void removeListener(OnChangeListener l) {
        super.removeListener(l);
        BatteryMonitor.getInstance(mContext).removeListener(this);
    }

    @Override
    public void onClick() {

    }

    @Override
    public void updateChargeStatus(BatteryMonitor.BatteryStatus batteryState) {
        if (batteryState != null) {
            // Skips repeated readings: 57 followed by 57 notifies once, while 57 then 58 notifies
            // twice.
            if (batteryPercent != batteryState.percent) {
                batteryPercent = batteryState.percent;
                notifyChanged();
            }
        }
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.info_area_battery_title);
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public String getTag() {
        return "lsiab";
    }

    @Override
    public int getPercent() {
        // The sentinel, and any zero or negative reading, is reported as 0.
        return batteryPercent > 0 ? batteryPercent : 0;
    }

}
