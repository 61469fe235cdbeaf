package com.dl.shell.scenerydispatcher.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dl.shell.scenerydispatcher.SceneryHandler;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

/**
 * Joining a Wi-Fi network raises the net safety scene; the period alarm restarts the period
 * checks.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Only a connected Wi-Fi network raises the scene, and it is raised after 5 seconds.
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                SceneryHandler.getInstance().onSceneryOccurDelayed("scenery_netsafe", null, 5000);
            }
        } else if ((context.getPackageName() + "_action_scene_periodtask_restart").equals(action)) {
            // The stored next period time is zeroed before the check is scheduled again, as
            // PeriodTrigger.onStop also does.
            PreferenceHelper.setNextPeriodTime(context, 0);
            TriggerManager.getInstance().scheduleCheck(context);
        }
    }
}
