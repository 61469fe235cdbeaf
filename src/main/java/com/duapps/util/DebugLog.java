package com.duapps.util;

import android.content.Context;
import android.util.Log;

import com.duapps.scene.SceneContextProvider;

/**
 * The debug log.
 */
public class DebugLog {
	/**
	 * Off by default, so info, warn, debug and debugWithThrowable log nothing until setDebug(true)
	 * is called.
	 */
	private static boolean debugEnabled = false;

	/**
	 * Set the enabled status of debug log.</br>
	 * Run sdk in debug mode when debug flag is set to true.
	 * 
	 * @param enabled
	 *            true to enable debug mode, false otherwise.
	 */
	public static void setDebug(boolean enabled) {
		debugEnabled = enabled;
	}

	public static boolean isDebug() {
		return debugEnabled;
	}

	/**
	 * Run <code>android.util.Log.i(tag, msg)</code> when debug flag is set to
	 * true.
	 * 
	 * @param tag
	 *            the logging tag.
	 * @param msg
	 *            the logging message.
	 */
	public static void info(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tag, buildLogMessage(tag, msg));
		}
	}

	/**
	 * Run <code>Log.w(tag, msg, tr)</code> when debug flag is set to true.
	 * 
	 * @param tag
	 *            the logging tag.
	 * @param msg
	 *            the logging message.
	 * @param tr
	 *            an exception to log
	 */
	public static void warn(String tag, String msg, Throwable tr) {
		if (debugEnabled) {
			Log.w(tag, buildLogMessage(tag, msg), tr);
		}
	}

	/**
	 * Run <code>android.util.Log.d(tag, msg)</code> when debug flag is set to
	 * true.
	 * 
	 * @param tag
	 *            the logging tag.
	 * @param msg
	 *            the logging message.
	 */
	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, buildLogMessage(tag, msg));
		}
	}

	/**
	 * Run <code>android.util.Log.d(tag, msg, tr)</code> when debug
	 * flag is set to true.
	 * 
	 * @param tag
	 *            the logging tag.
	 * @param msg
	 *            the logging message.
	 * @param tr
	 *            an exception to log
	 */
	public static void debugWithThrowable(String tag, String msg, Throwable tr) {
		if (debugEnabled) {
			Log.d(tag, buildLogMessage(tag, msg), tr);
		}
	}

	/**
	 * Run <code>android.util.Log.e(tag, msg, tr)</code> regardless of the
	 * debug flag.
	 * 
	 * @param tag
	 *            the logging tag.
	 * @param msg
	 *            the logging message.
	 * @param tr
	 *            an exception to log
	 */
	public static void error(String tag, String msg, Throwable tr) {
		// Logs even when debug is off, but then buildLogMessage returns "" if the app context is
		// not set.
		Log.e(tag, buildLogMessage(tag, msg), tr);
	}

	private static String buildLogMessage(String tag, String msg) {
		Context ctx = SceneContextProvider.getContext();
		String packageName = "";
		String threadName = "";
		String realMsg = "";
		// With debug on, a missing app context throws instead of logging, so logging before the
		// context is set crashes in debug builds.
		if (ctx == null) {
			if (debugEnabled) {
				throw new RuntimeException("context not init in sdk");
			}
		} else {
			packageName = ctx.getPackageName();
			threadName = Thread.currentThread().getName();
			// Message format: {package}{thread}[tag] msg.
			realMsg = new StringBuffer().append("{").append(packageName).append("}").append("{").append(threadName).append("}").append("[").append(tag)
					.append("] ").append(msg).toString();
		}
		return realMsg;
	}

}
