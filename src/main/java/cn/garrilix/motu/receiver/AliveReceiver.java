/*
 * Reports the app as active to Analytics each time this receiver gets a broadcast.
 */
package cn.garrilix.motu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.utils.Analytics;

public class AliveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Analytics.getInstance(context).reportActive();
	}

}
