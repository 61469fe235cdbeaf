/*
 * Stores three values under separate keys in one private preferences file: the last cooling time,
 * the temperature after cooling, and the temperature drop. Each writer gets its context from
 * SceneContextProvider and saves with apply.
 */
package com.duapps.scene.cpucool;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.scene.SceneContextProvider;

/**
 * Cpu Cool  preferences
 */

public class CpuCoolPrefs {

	/**
	 * All three writers share this file name, so any reader must use it and the same keys.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("acc_cpu_cool_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * set last cool time
	 */
	public static void saveCoolTime(long time) {
		Context context = SceneContextProvider.getContext();
		SharedPreferences prefs = getSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("_cpu_co_ls_ti", time);
		// apply updates the in-memory values at once and writes to disk in the background without
		// reporting failure.
		editor.apply();
	}

	/**
	 * set after cool temp
	 */
	public static void saveCoolTemp(int temp) {
		Context context = SceneContextProvider.getContext().getApplicationContext();
		SharedPreferences prefs = getSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("_cpu_co_ls_te", temp);
		editor.apply();
	}
	
	/**
	 * save cpu temperature drop after cool
	 */
	public static void saveCoolTempDrop(int temp){
		Context context = SceneContextProvider.getContext();
		SharedPreferences prefs = getSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("_cpu_co_ls_te_drop", temp);
		editor.apply();
	}

	
}
