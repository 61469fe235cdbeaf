/*
 * Receives a broadcast that carries an int alarm type in the "a_f" extra. When the type is 6 and
 * the float-window preference is on, it asks FloatWindowManager to refresh the window.
 */
package com.duapps.search.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.duapps.ad.base.AdLog;
import com.duapps.search.internal.floatwindow.FloatWindowManager;
import com.duapps.search.internal.prefs.SharedPrefsUtils;

public class NewUserProtectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, so the check below never matches and the broadcast is only
        // logged.
        int alarmType = intent.getIntExtra("a_f", -1);
        AdLog.trace("NewUserProtectReceiver", "onReceive" + alarmType);
        // The stored flag is re-read on each broadcast, so turning the window off afterwards
        // suppresses the refresh.
        if (alarmType == 6 && SharedPrefsUtils.isFloatWindowEnabled(context)) {
            AdLog.trace("NewUserProtectReceiver", "FLOAT_SEARCH_WINDOW_NEW_USER_PROTECT_ALARM" + alarmType);
            FloatWindowManager.getInstance(context).refresh();
        }
    }
}
