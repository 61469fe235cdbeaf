/*
 * Handles scene broadcasts by action, and only the first matching branch runs; other actions are
 * ignored. Screen-off may trigger a delayed app kill when auto-kill is unlocked, and the sync and
 * reset actions forward the owner package to SceneNotifier. Package removal clears owner history,
 * package installation reports guide installs, and both reload the notifier config for a fixed set
 * of packages.
 */
package com.duapps.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.daldato.library.notify.network.NetworkThread;
import com.duapps.adunlock.AdUnlockManager;
import com.duapps.adunlock.LockedFeature;
import com.duapps.resultcard.ui.CardUtils;
import com.duapps.stats.GuideStats;
import com.duapps.stats.SceneReport;
import com.duapps.util.DebugLog;

import java.net.URI;

public class EventReceiver extends BroadcastReceiver {
	/**
	 * Read once when the class loads.
	 */
	private static final boolean DEBUG = DebugLog.isDebug();

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (DEBUG) {
			DebugLog.info("DuScene", "Event action=" + action);
		}
		// The feature must be unlocked when the broadcast arrives. The delayed task then rechecks
		// only screen state and elapsed time.
		if (Intent.ACTION_SCREEN_OFF.equals(action) && LockedFeature.AUTO_KILL_APP.isUnlocked()) {
			DebugLog.info("AdUnlock", "screen off");
			// Waits 180000 ms, three minutes, on NetworkThread before deciding.
			NetworkThread.postDelayed(new Runnable() {
				@Override
				public void run() {
					PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					long unlockTime = System.currentTimeMillis()
							- AdUnlockManager.getEnableTime(context, LockedFeature.AUTO_KILL_APP);

					// Both conditions must hold: the screen is still off after the delay, and at
					// least 21600000 ms (six hours) have passed since the enable time. Resetting
					// the enable time restarts that wait. For example, with five hours elapsed
					// only the log line runs.
					if (!pm.isScreenOn() && unlockTime >= 21600000L) {
						// 只有锁屏状态，并且当前已有权限时，切换锁屏进行一键加速
						AdUnlockManager.killRunningApps(context);
						AdUnlockManager.setEnableTime(context, LockedFeature.AUTO_KILL_APP);
					} else {
						DebugLog.info("AdUnlock", "doesn't kill apps");
					}
				}
			}, 180000);
		} else if ("duscene.action.sync".equals(action)) {
			String pkgName = MemoryMonitor.getSyncOwner(context);
			// Syncs only when the recorded owner is another package, never from itself.
			if (!TextUtils.equals(pkgName, context.getPackageName())) {
				SceneNotifier.getInstance().syncFromOwner(pkgName);
			}
		} else if ("duscene.action.reset".equals(action)) {
			// reset owner
			String pkgName = intent.getStringExtra("owner");
			SceneNotifier.getInstance().onOwnerChanged(pkgName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			String dataString = intent.getDataString();
			// The data string has the form "package:<name>", so the scheme-specific part is the
			// bare package name.
			URI uri = URI.create(dataString);
			String pkgName = uri.getSchemeSpecificPart();
			// When the removed package was the history owner, its info and the owner entry are
			// cleared.
			if (TextUtils.equals(pkgName, SceneHistory.getOwner(context))) {
				SceneHistory.setOwnerInfo(context, pkgName, null);
				SceneHistory.setOwner(context, "");
			}
			// Reloads when the removed package is the default package or one of three fixed names.
			if (TextUtils.equals(SceneOwnerPrefs.getDefaultPackage(context), pkgName)
					|| "com.daldato.optimizer.duplay".equals(pkgName) || "com.daldato.dxbs".equals(pkgName)
					|| "com.whosthat.callerid".equals(pkgName)) {
				SceneNotifier.getInstance().reloadOnConfigChange();
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			String dataString = intent.getDataString();
			URI uri = URI.create(dataString);
			String pkgName = uri.getSchemeSpecificPart();
			AdUnlockManager.onPackageInstalled(context, pkgName);
			// report guide install
			long clickTimestamp = CardUtils.getClickTimestamp(context, pkgName);
			// Reports only installs within 86400000 ms (one day) of a recorded click. A zero
			// timestamp is skipped, and a click 25 hours old is ignored.
			if (clickTimestamp != 0 && System.currentTimeMillis() - clickTimestamp < 86400000L) {
				String entranceId = CardUtils.getClickEntry(context, pkgName);
				int guideId = CardUtils.getGuideId(context, pkgName);
				String channel = CardUtils.getClickSource(context, pkgName);
				// Both stats calls need a non-zero guide id and a non-empty channel.
				if (guideId != 0 && !channel.equals("")) {
					GuideStats.reportGuideInstall(context, pkgName, guideId, entranceId);
					SceneReport.reportGuideInstall(pkgName, guideId, channel, entranceId);
				}
			}
			// The same three fixed names as on removal, but the default package is not checked on
			// install.
			if ("com.daldato.optimizer.duplay".equals(pkgName) || "com.daldato.dxbs".equals(pkgName)
					|| "com.whosthat.callerid".equals(pkgName)) {

				SceneNotifier.getInstance().reloadOnConfigChange();
			}
		}
	}
}
