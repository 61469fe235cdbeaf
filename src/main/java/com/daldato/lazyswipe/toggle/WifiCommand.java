/*
 * A quick-settings tile that toggles Wi-Fi through WifiManager and reports settled on and off
 * states to its listener. isEnabled reads the live Wi-Fi state and caches it in wifiState and
 * mEnabled for the receiver to use. If turning Wi-Fi on or off throws, the tile marks itself
 * unavailable and later clicks open the wireless settings screen instead.
 */
package com.daldato.lazyswipe.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.utils.StatsReporter;

public class WifiCommand extends TileModel {

	private WifiManager wifiManager;

	private int wifiState;

	public WifiCommand(Context context) {
		super(context);
		available = true;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (available) {
			try {
				wifiManager.setWifiEnabled(enabled);
				mEnabled = enabled;
			} catch (Exception e) {
				available = false;
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// Enabling counts as on, so a click during enabling turns Wi-Fi off.
		wifiState = wifiManager.getWifiState();
		if ((wifiState == WifiManager.WIFI_STATE_ENABLED) || (wifiState == WifiManager.WIFI_STATE_ENABLING)) {
			mEnabled = true;
			return true;
		}
		return mEnabled = false;
	}

	@Override
	public String getKey() {
		return "wifi";
	}

	@Override
	public void setListener(ToggleListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		initialIntent = mContext.registerReceiver(receiver, filter);
	}

	@Override
	public String toString() {
		return "WifiCommand";
	}

	private boolean ignoreNext = true;
	// The first broadcast that only repeats the sticky state seen at registration is skipped
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The first broadcast is dropped only when its state equals the sticky one from
			// registration; any differing or later broadcast is passed on.
			if (!ignoreNext || initialIntent == null || intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) != initialIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
				ignoreNext = false;
				initialIntent = null;
				if (listener != null) {
					isEnabled();
					// Enabling and disabling states are not reported, so the listener sees only 1
					// for on and 0 for off.
					if ((wifiState != WifiManager.WIFI_STATE_ENABLING) && (wifiState != WifiManager.WIFI_STATE_DISABLING)) {
						listener.onStateChanged(WifiCommand.this, mEnabled ? 1 : 0, mEnabled ? 1 : 0);
					}
				}
				return;
			}
			ignoreNext = false;
			initialIntent = null;
		}
	};

	private Intent initialIntent;

	@Override
	public void onClick() {
		if (!available) {
			LazySwipeApp.getInstance().disableSlide(true);
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
			setValue(isEnabled() ? 0 : 1);
		}
		StatsReporter.reportValue(mContext, "ds_ssc", "ds_sswc", 1);
	}
}
