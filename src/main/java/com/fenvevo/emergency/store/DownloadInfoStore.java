/*
 * Persists DownloadInfo records as JSON strings in the "notify_items_name" preferences. Each
 * record is keyed by its mUri, and load reads it back by that same URI.
 */
package com.fenvevo.emergency.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldato.library.notify.NotifyContext;
import com.daldato.library.notify.download.DownloadInfo;

public class DownloadInfoStore {

	/**
	 * Set up when the class initializes, so NotifyContext must already return an application
	 * context the first time this class is used.
	 */
	private static SharedPreferences store = NotifyContext.getApplicationContext()
			.getSharedPreferences("notify_items_name", Context.MODE_PRIVATE);

	public static boolean save(DownloadInfo item) {
		if (item == null) {
			return false;
		}
		String key = item.mUri;
		String value = item.toJsonString();
		// commit writes synchronously and returns whether it succeeded. A second save with the
		// same mUri replaces the first.
		return store.edit().putString(key, value).commit();
	}

	public static DownloadInfo load(String uri) {
		String val = store.getString(uri, null);
		// A missing or empty stored value gives null without parsing.
		if (!TextUtils.isEmpty(val)) {
			return DownloadInfo.fromJsonString(val);
		}
		return null;
	}
}
