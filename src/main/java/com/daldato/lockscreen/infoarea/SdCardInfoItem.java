/*
 * Reports storage usage as a percent, asking LockScreenSupport again on each getPercent call. The
 * item has no icon, ignores clicks and never notifies its listeners.
 */
package com.daldato.lockscreen.infoarea;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.daldato.lockscreen.R;
import com.daldato.lockscreen.util.LockScreenSupport;

/**
 * sd card info
 */
public class SdCardInfoItem extends InfoItem {
    public SdCardInfoItem(Context context) {
        super(context);
    }

    @Override
    public void onClick() {

    }

    @Override
    public int getPercent() {
        // Passed through unchanged, with no clamping to 0 to 100.
        return LockScreenSupport.getSdCardUsedPercent();
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.info_area_sd_card_title);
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
        return "lsias";
    }
}
