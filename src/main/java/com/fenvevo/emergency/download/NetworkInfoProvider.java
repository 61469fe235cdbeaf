/*
 * Answers the download code's network queries from Android system services. Roaming is read from
 * the active connection on each call. Both size limits are fixed at Long.MAX_VALUE.
 */
package com.fenvevo.emergency.download;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkInfoProvider implements NetworkQuery {

	private Context mContext;

	private NotificationManager mNotificationManager;

	public NetworkInfoProvider(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public boolean isNetworkRoaming() {
		boolean isMobileRoaming = false;
		// The manager is looked up on every call, and a null manager gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// Only an active mobile connection can count as roaming, so Wi-Fi or no active network
			// gives false.
			if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				isMobileRoaming = info.isRoaming();
			}
		}
		return isMobileRoaming;
	}

	@Override
	public Long getDownloadLimit() {
		return Long.MAX_VALUE;
	}

	@Override
	public Long getCacheLimit() {
		return Long.MAX_VALUE;
	}

}
