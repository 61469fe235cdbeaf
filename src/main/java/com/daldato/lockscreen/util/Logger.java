/*
 * Wraps android.util.Log so every message is written under the single tag LockScreen, with the
 * caller's tag in brackets at the front of the text. Output happens only while the public static
 * DEBUG flag is true; otherwise each method returns without formatting or logging. The throwable
 * variants append a rendered stack trace to the message, and logf builds its text with
 * String.format.
 */
package com.daldato.lockscreen.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Lockscreen log utils.
 */
public class Logger {

    /**
     * Mutable at runtime and shared by all callers; false by default, which silences every method
     * below.
     */
    public static boolean DEBUG = false;

    /**
     * Debug level.
     */
    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d("LockScreen", formatMessage(tag, msg));
        }
    }

    /**
     * Information level.
     */
    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i("LockScreen", formatMessage(tag, msg));
        }
    }

    /**
     * warn level.
     */
    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w("LockScreen", formatMessage(tag, msg));
        }
    }

    /**
     * warn level with a throwable.
     */
    public static void wWithThrowable(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            // The stack trace is built only inside the DEBUG check, so it costs nothing when
            // logging is off.
            msg += " Exception: " + getStackTrace(tr);
            Log.w("LockScreen", formatMessage(tag, msg));
        }
    }

    /**
     * Error level.
     */
    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e("LockScreen", formatMessage(tag, msg));
        }
    }

    /**
     * error level with a throwable.
     */
    public static void eWithThrowable(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            msg += " Exception: " + getStackTrace(tr);
            Log.e("LockScreen", formatMessage(tag, msg));
        }
    }

    /**
     * Prefixes the message with the bracketed tag.
     */
    private static String formatMessage(String tag, String msg) {
        StringBuilder builder = new StringBuilder();

        builder.append("[");
        builder.append(tag);
        builder.append("] ");
        builder.append(msg);

        return builder.toString();
    }

    /**
     * DEBUG level log.
     */
    public static void debugf(String tag, String fmt, Object... args) {
        logf(Log.DEBUG, tag, fmt, args);
    }

    /**
     * Formatted log, only print when in debug mode.
     */
    public static void logf(int prio, String tag, String fmt, Object... args) {
        if (!DEBUG) {
            return;
        }

        // Two format passes: the caller's fmt with args first, then the bracketed tag prefix,
        // matching formatMessage's layout.
        Log.println(prio, "LockScreen", String.format("[%s] %s", tag, String.format(fmt, args)));
    }

    /**
     * Get exception stack trace.
     */
    private static String getStackTrace(Throwable th) {
        final Writer result = new StringWriter(1024);
        final PrintWriter printWriter = new PrintWriter(result);

        th.printStackTrace(printWriter);
        // Closing the PrintWriter flushes the printed trace into the StringWriter before its text
        // is read.
        printWriter.close();

        return result.toString();
    }

}
