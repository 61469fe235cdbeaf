/*
 * When the icon alarm fires, this receiver passes the work to TaskExecutor instead of doing it
 * inside onReceive.
 */
package cn.garrilix.motu.iconchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.garrilix.motu.action.thread.TaskExecutor;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import com.photo.beautycamera.R;

/**
 * Alarm广播接收器，用于给图标设置小红点；
 */
public class IconChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The badge count is always set to 1, drawn on the launcher icon.
				LauncherIconUpdater.setBadgeCount(PhotoWonderApplication.getInstance(), 1, R.mipmap.ic_launcher);
			}
		});
	}
}
