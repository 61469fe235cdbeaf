/*
 * A quick-settings tile that cycles the ringer through vibrate, silent and normal and reports
 * ringer changes to its listener. Status codes are 1 vibrate, 2 normal and 3 silent; getValue
 * reads them from AudioManager and setValue applies them along with a matching
 * vibrate-when-ringing setting. setListener registers a receiver for ringer and vibrate
 * broadcasts, whose first call is dropped when it only repeats the sticky state returned at
 * registration.
 */
package com.daldato.lazyswipe.toggle;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;

import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.utils.NetworkUtils;
import com.daldato.lazyswipe.utils.StatsReporter;

public class SoundCommand extends TileModel {

	private AudioManager audioManager;
	private int mStatus;
	private ContentResolver mContentResolver;

	public SoundCommand(Context context) {
		super(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mContentResolver = context.getContentResolver();
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	/**
	 * Cleared by the first broadcast, whether it is skipped or passed on.
	 */
	private boolean ignoreNext = true;

	@Override
	public void setListener(ToggleListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
		filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		// registerReceiver returns the current sticky broadcast, or null if none, which the
		// receiver compares against.
		initialIntent = mContext.registerReceiver(receiver, filter);
	}

	// The first broadcast that only repeats the sticky state seen at registration is skipped
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With no sticky intent to compare, the first broadcast is passed on at once.
			if (!ignoreNext || initialIntent == null) {
				ignoreNext = false;
				initialIntent = null;
				if (listener != null) {
					updateStatus();
					listener.onStateChanged(SoundCommand.this, mStatus, mStatus);
				}
				return;
			}
			if (intent.getAction().equals(AudioManager.VIBRATE_SETTING_CHANGED_ACTION)) {
				// A vibrate broadcast is dropped only when both its setting and its type match the
				// sticky one.
				if (intent.getIntExtra(AudioManager.EXTRA_VIBRATE_SETTING, 0)
						== initialIntent.getIntExtra(AudioManager.EXTRA_VIBRATE_SETTING, 0)
						&& intent.getIntExtra(AudioManager.EXTRA_VIBRATE_TYPE, 0)
						== initialIntent.getIntExtra(
						AudioManager.EXTRA_VIBRATE_TYPE, 0)) {
					ignoreNext = false;
					initialIntent = null;
					return;
				}
			} else if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
				if (intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, 0) == initialIntent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, 0)) {
					ignoreNext = false;
					initialIntent = null;
					return;
				}
			}
			ignoreNext = false;
			initialIntent = null;
			if (listener != null) {
				updateStatus();
				listener.onStateChanged(SoundCommand.this, mStatus, mStatus);
			}
		}
	};

	private Intent initialIntent;

	/**
	 * Any other ringer mode leaves mStatus as it was.
	 */
	private void updateStatus() {
		int mode = audioManager.getRingerMode();
		if (mode == AudioManager.RINGER_MODE_NORMAL) {
			mStatus = 2;
		} else if (mode == AudioManager.RINGER_MODE_SILENT) {
			mStatus = 3;
		} else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
			mStatus = 1;
		}
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public String getKey() {
		return "sound";
	}

	@Override
	public void onClick() {
		// Starting from a fresh status, vibrate (1) gives index 2 and MODES[2] = 3 silent, silent
		// (3) gives index 1 and normal, and normal (2) gives index 0 and vibrate.
		mStatus = (mStatus + 1) % MODES.length;
		setValue(MODES[mStatus]);
		StatsReporter.reportValue(mContext, "ds_ssc", "ds_sssc", 1);
	}

	private static final int[] MODES = {1, 2, 3};

	@Override
	public int getValue() {
		updateStatus();
		return mStatus;
	}

	@Override
	public void setValue(int value) {
		// Values outside 1..3 change nothing.
		switch (value) {
			case 1:
				audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				setVibrate(true);
				return;
			case 2:
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				setVibrate(true);
				return;
			case 3:
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				setVibrate(false);
		}
	}

	private void setVibrate(boolean vibrate) {
		if (NetworkUtils.supportsVibrateWhenRinging()) {
			Settings.System.putInt(mContentResolver, "vibrate_when_ringing",
					vibrate ? 1 : 0);
		} else {
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					vibrate ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
		}
	}
}
