package com.daldato.lazyswipe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.lazyswipe.LazySwipeApp;

/**
 * Registered while the menu is open: the screen going off closes it.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only screen-off acts; any other action delivered here is ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LazySwipeApp.getInstance().disableSlide(true);
        }
    }
}
