package com.dl.shell.scenerydispatcher.report;

import android.content.Context;

import com.dl.shell.reflux.report.ReportManager;
import com.dl.shell.scenerydispatcher.SceneryLibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stats of the entry pages (shell sid) and of the caller scenes (caller sid).
 */
public class EntryReporter {

    /**
     * Caller events carry the caller sid, the number, and the daily and all-time counts. The shell
     * entry events use the shell sid and carry neither count.
     */
    public static void reportShow(Context context, String pkg, String number, int daily, int total) {
        send(context, "shell_caller_show", SceneryLibrary.getCallerSid(), pkg, "number", number, daily, total);
    }

    public static void reportReject(Context context, String pkg, String number, int daily, int total) {
        send(context, "shell_caller_reject", SceneryLibrary.getCallerSid(), pkg, "number", number, daily, total);
    }

    public static void reportCallerEvent(Context context, String event) {
        // The package is fixed here, and the event text goes under "event" rather than "number".
        send(context, "shell_caller_event", SceneryLibrary.getCallerSid(), "com.whosthat.callerid", "event", event, -1, -1);
    }

    public static void reportShown(Context context, String pkg, String entry) {
        send(context, "shell_entry_show", SceneryLibrary.getShellSid(), pkg, "entry", entry, -1, -1);
    }

    public static void reportClick(Context context, String pkg, String entry) {
        send(context, "shell_entry_click", SceneryLibrary.getShellSid(), pkg, "entry", entry, -1, -1);
    }

    public static void reportInstall(Context context, String pkg, String entry) {
        send(context, "shell_entry_install", SceneryLibrary.getShellSid(), pkg, "entry", entry, -1, -1);
    }

    public static void reportNavigate(Context context, String pkg, String entry, String source) {
        // Entry and source are joined with "_" into one value, e.g. entry "a" from source "b"
        // sends "a_b".
        send(context, "shell_entry_navigate", SceneryLibrary.getShellSid(), pkg, "entry", entry + "_" + source, -1, -1);
    }

    /**
     * A negative daily marks an event without counts, so "daily" and "total" are left out of the
     * JSON. If put() throws, nothing is sent for that event.
     */
    private static void send(Context context, String key, int sid, String pkg, String name, String value,
                             int daily, int total) {
        try {
            JSONObject json = new JSONObject();
            json.put("adpkg", pkg);
            json.put("sid", sid);
            json.put(name, value);
            if (daily >= 0) {
                json.put("daily", daily);
                json.put("total", total);
            }
            ReportManager.getInstance(context).reportJson(key, json);
        } catch (JSONException e) {
            // keys and values are plain, nothing to report
        }
    }
}
