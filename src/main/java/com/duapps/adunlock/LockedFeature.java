package com.duapps.adunlock;

import com.duapps.scene.SceneContextProvider;

/**
 * Features that an ad can unlock. Each one carries a string key, returned by getKey.
 */
public enum LockedFeature {
	AUTO_KILL_APP("autokill");

	String key;

	LockedFeature(String key) {
		this.key = key;
	}

	/**
	 * Check if a locked feature is unlocked
	 */
	public boolean isUnlocked() {
		return AdUnlockManager.isEnabled(SceneContextProvider.getContext(), this);
	}

	/**
	 * Check if a locked feature can be unlocked
	 */
	public boolean canBeUnlocked() {
		return AdUnlockManager.isUnlocked(SceneContextProvider.getContext(), this);
	}

	public String getKey() {
		return key;
	}

}
