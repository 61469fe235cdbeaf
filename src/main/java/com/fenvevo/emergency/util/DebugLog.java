/*
 * Gates debug logging on a static flag. Each message gets the app package name, the current thread
 * name and the tag as a prefix, e.g. "{pkg}{main}[Net] connected".
 */
package com.fenvevo.emergency.util;

import android.content.Context;
import android.util.Log;

import com.fenvevo.emergency.EmergencyManager;

/**
 * logger
 */
public class DebugLog {

	/** whether debug logging is on */
	private static boolean debugEnabled = false;

	/**
	 * Whether the debug mode should be open
	 */
	public static void setDebugEnabled(boolean enable) {
		debugEnabled = enable;
	}

	// whether debug logging is on
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void debug(String tag, String msg) {
		// Returns before building the message when logging is off, so buildLogMessage is only
		// reached while the flag is on.
		if (debugEnabled) {
			Log.d(tag, buildLogMessage(tag, msg));
		}
	}

	private static String buildLogMessage(String tag, String msg) {
		Context context = EmergencyManager.getInstance().getApplicationContext();
		// Because debug only calls this while enabled, a null application context makes logging
		// throw.
		if (context == null) {
			if (debugEnabled) {
				throw new RuntimeException("context not init in sdk");
			} else {
				return "";
			}
		} else {
			return new StringBuffer().append("{").append(context.getPackageName())
					.append("}").append("{").append(Thread.currentThread().getName())
					.append("}").append("[").append(tag).append("] ").append(msg).toString();
		}
	}

}
