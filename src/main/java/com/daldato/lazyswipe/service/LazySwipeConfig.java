/*
 * Holds the app's swipe settings as a process-wide singleton that reads and writes through
 * AppUsageManager and keeps the trigger views in step with each change. init must run once before
 * any getInstance call. When connected and no ignored packages are set, it listens for foreground
 * app changes and keeps a most-recent-first list of up to nine packages, skipping this app and
 * launchers. Setters save the value, then refresh or rebuild the trigger views.
 */
package com.daldato.lazyswipe.service;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.ui.SwipeTriggerManager;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.appmonitor.AppMonitor;

import java.util.List;
import java.util.Set;

public class LazySwipeConfig implements AppMonitor.AppChangeListener {
	private Context mContext;
	private AppUsageManager prefs;

	private static LazySwipeConfig instance;
	private boolean hasFilter;
	private String packageName;

	/**
	 * Throws IllegalAccessError if init has not run yet.
	 */
	public static LazySwipeConfig getInstance() {
		if (instance == null) {
			throw new IllegalAccessError("SwipeCoopServiceMgr not init.");
		}

		return instance;
	}

	public static LazySwipeConfig init(Application context) {
		// A second init throws, so the instance and its listener registration are created only
		// once.
		if (instance != null) {
			throw new IllegalAccessError("SwipeCoopServiceMgr has already been started.");
		}
		instance = new LazySwipeConfig(context);
		return instance;
	}

	private LazySwipeConfig(Application context) {
		prefs = AppUsageManager.getInstance();
		mContext = context;
		packageName = mContext.getPackageName();
		Set<String> ignores = DeviceUtils.getIgnoredPkgs(mContext);
		// Any ignored packages switch off the foreground listener both here and in setConnected.
		hasFilter = ignores != null && !ignores.isEmpty();
		if (prefs.isConnected()) {
			LazySwipeApp.getInstance().showTriggerViews(false);
			SwipeTriggerManager.getInstance(mContext).showIfNeeded();
			if (!hasFilter) {
				AppMonitor.getInstance(mContext).addListener(this);
			}
		}
		// A stored home-only choice is moved to show-all on devices where home-only is disabled.
		if (DeviceUtils.isHomeOnlyDisabled() && getShowOccasion() == SHOW_HOME_ONLY) {
			if (Logger.DEBUG) {
				Logger.debug("SwipeCoopServiceMgr", "current occasion is HOME_ONLY and force set show occasion all");
			}
			setShowOccasion(SHOW_ALL);
		}
	}

	public boolean isLeftSideEnabled() {
		return prefs.isLeftSideEnabled();
	}

	public boolean isRightSideEnabled() {
		return prefs.isRightSideEnabled();
	}

	public int getShowOccasion() {
		return prefs.getShowOccasion();
	}

	@Override
	public void onForegroundAppChanged(String[] pkgs) {
		// Only the first package in the array is used; a null array or empty first name is logged
		// and skipped.
		if (pkgs == null || TextUtils.isEmpty(pkgs[0])) {
			Logger.warn("SwipeCoopServiceMgr", "app foreground enter, but can`t get pkg");
			return;
		}
		Logger.debug("SwipeCoopServiceMgr", "app foreground enter:" + pkgs[0]);
		if (pkgs[0].equals(packageName)) {
			Logger.debug("SwipeCoopServiceMgr", "app foreground enter, own pkg not add");
			return;
		}
		List<String> mLauncherPkgs = DeviceUtils.getLauncherPkgs(mContext);
		if (mLauncherPkgs != null && mLauncherPkgs.contains(pkgs[0])) {
			Logger.debug("SwipeCoopServiceMgr", "app foreground enter, launcher not add");
			return;
		}
		List<String> cachedList = prefs.getRecentPkgs();
		int index = cachedList.indexOf(pkgs[0]);
		if (index != -1) {
			Logger.debug("SwipeCoopServiceMgr", "app foreground enter, have contains this pkg, remove and add again");
			cachedList.remove(pkgs[0]);
		}
		if (cachedList.size() < 9) {
			Logger.debug("SwipeCoopServiceMgr", "app foreground enter, cache not full, add now");
			cachedList.add(0, pkgs[0]);
		} else {
			Logger.debug("SwipeCoopServiceMgr", "app foreground enter, cache is full, add in first position");
			cachedList.remove(cachedList.size() - 1);
			cachedList.add(0, pkgs[0]);
		}
		prefs.setRecentPkgs(cachedList);
	}

	@Override
	public void onForegroundAppLeft(String[] pkg) {
	}

	public List<String> getExcludedPkgs() {
		return prefs.getExcludedPkgs();
	}

	public List<String> getCachedPkgs() {
		return prefs.getRecentPkgs();
	}

	public int getTriggerAreaPercent() {
		return prefs.getTriggerAreaPercent();
	}

	public void setConnected(boolean open) {
		// When swiping is not supported, nothing is saved and no views change.
		if (!LazySwipeApp.getInstance().isSwipeSupported()) {
			if (Logger.DEBUG) {
				Logger.error("SwipeCoopServiceMgr", "Swipe is not enable, can`t be connected");
			}
			return;
		}

		prefs.setConnected(open);
		AppMonitor coopManager = AppMonitor.getInstance(mContext);
		if (open) {
			LazySwipeApp.getInstance().showTriggerViews(false);
			if (!hasFilter) {
				// Removing before adding keeps repeated connects from registering this listener
				// twice.
				coopManager.removeListener(this);
				coopManager.addListener(this);
			}
			SwipeTriggerManager.getInstance(mContext).showIfNeeded();

		} else {
			coopManager.removeListener(this);
			LazySwipeApp.getInstance().removeTriggerViews();
			SwipeTriggerManager.getInstance(mContext).hide();
		}
	}

	public void setShowOccasion(int value) {
		// Values other than 0, 1 and 2 are not saved, yet the trigger refresh is still posted to
		// the main thread.
		if (value == SHOW_ALL || value == SHOW_HOME_WITHOUT_FULL_SCREEN || value == SHOW_HOME_ONLY) {
			prefs.setShowOccasion(value);
		}
		LazySwipeApp.getInstance().postToMain(new Runnable() {
			@Override
			public void run() {
				SwipeTriggerManager.getInstance(mContext).refresh();
			}
		});
	}

	static final int SHOW_HOME_ONLY = 0;
	static final int SHOW_HOME_WITHOUT_FULL_SCREEN = 1;
	static final int SHOW_ALL = 2;

	public void setExcludedPkgs(List<String> exList) {
		// A null list saves nothing but still posts the refresh.
		if (exList != null) {
			prefs.setExcludedPkgs(exList);
		}
		LazySwipeApp.getInstance().postToMain(new Runnable() {
			@Override
			public void run() {
				SwipeTriggerManager.getInstance(mContext).refresh();
			}
		});

	}

	public void setTriggerArea(int triggerAreaPercent, boolean leftSideEnabled, boolean rightSideEnabled) {
		// A percent outside 0..100 is ignored, while both side choices are always saved.
		if (triggerAreaPercent >= 0 && triggerAreaPercent <= 100) {
			prefs.setTriggerAreaPercent(triggerAreaPercent);
		}
		prefs.setLeftSideEnabled(leftSideEnabled);
		prefs.setRightSideEnabled(rightSideEnabled);
		// Unlike the other setters, the trigger views are removed and shown again rather than
		// refreshed.
		LazySwipeApp.getInstance().removeTriggerViews();
		LazySwipeApp.getInstance().showTriggerViews(true);
	}
}
