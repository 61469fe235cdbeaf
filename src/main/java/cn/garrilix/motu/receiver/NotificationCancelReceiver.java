/*
 * Accepts broadcasts and does nothing with them, because onReceive is empty.
 */
package cn.garrilix.motu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationCancelReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
