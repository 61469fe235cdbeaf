package com.daldato.lazyswipe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.daldato.lazyswipe.LazySwipeApp;

/**
 * Registered while the menu is open: a ringing or answered call closes it.
 */
public class PhoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A missing state matches neither constant. The end of a call (IDLE) is ignored.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            LazySwipeApp.getInstance().disableSlide(true);
        }
    }
}
