package com.daldato.lazyswipe.toggle;

import android.content.Context;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.StatsReporter;

/**
 * The swipe settings tile: it has no state; a tap closes the menu and opens the settings page.
 */
public class SwipeSettingToggle extends TileModel {

    public SwipeSettingToggle(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public boolean isEnabled() {
        // The tile has no state, so it always reads as off.
        return false;
    }

    @Override
    public String getKey() {
        return "swipe_setting";
    }

    @Override
    public void onClick() {
        // The menu closes before the settings page opens. The order follows the tile's contract.
        LazySwipeApp.getInstance().disableSlide(true);
        LazySwipeApp.getInstance().openSettingPage(mContext, true);
        StatsReporter.reportValue(mContext, "ds_ssc", "ds_sssec", 1);
    }
}
