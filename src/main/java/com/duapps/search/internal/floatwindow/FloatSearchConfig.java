/*
 * Reads a remote JSON config string and, when it holds a "floatsearch" object, stores three
 * settings through SharedPrefsUtils before either arming a delayed broadcast alarm or refreshing
 * the floating window. updateFromJson is the entry point, and parseFloatSearchJson writes every
 * preference before scheduleNewUserProtect reads them back.
 */
package com.duapps.search.internal.floatwindow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.duapps.ad.base.AdLog;
import com.duapps.search.internal.prefs.SharedPrefsUtils;
import com.apptime.runtime.RunTimeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatSearchConfig {

    public static void updateFromJson(Context context, String json) {
        AdLog.e("FloatSearchConfigMgr", "json = " + json);
        // Null or empty input is skipped, so the stored settings keep their previous values.
        if (!TextUtils.isEmpty(json)) {
            parseFloatSearchJson(context, json);
        }
    }

    private static void parseFloatSearchJson(Context context, String json) {
        // Malformed JSON, or a "floatsearch" value that is not an object, throws before any
        // preference is written, and the exception is dropped.
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("floatsearch")) {
                JSONObject floatSearch = jsonObject.getJSONObject("floatsearch");
                // optBoolean and optInt return false, false and 12 for missing keys, so a partial
                // object still overwrites all three stored values.
                boolean floatSearchEnabled = floatSearch.optBoolean("setitem", false);
                boolean floatWindowEnabled = floatSearch.optBoolean("fswitch", false);
                int protectHours = floatSearch.optInt("nuptime", 12);
                SharedPrefsUtils.setFloatSearchEnabled(context, floatSearchEnabled);
                SharedPrefsUtils.setFloatWindowEnabled(context, floatWindowEnabled);
                SharedPrefsUtils.setProtectHours(context, protectHours);
                // Runs after the three writes so the protect-time read below sees the new hour
                // count.
                scheduleNewUserProtect(context);
            }
        } catch (JSONException e) {

        }
    }

    private static void scheduleNewUserProtect(Context context) {
        boolean isNewUser = SharedPrefsUtils.isNewUserProtected(context);
        AdLog.e("FloatSearchConfigMgr", "isNewUser = " + isNewUser);
        if (isNewUser) {
            Intent intent = new Intent(context.getPackageName() + ".action.NewUserProtect");
            intent.putExtra("a_f", 6);
            // Request code 0 and flags 0 give an equal PendingIntent on each call, so
            // AlarmManager.set replaces an earlier pending alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Trigger time is now plus the protect window minus used time; with 43,200,000 ms and
            // 10,000,000 ms used it fires 33,200,000 ms from now, and a past time fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + SharedPrefsUtils.getProtectTimeMillis(context)
                            - RunTimeManager.getInstance().getUsedTime(),
                    pendingIntent);
        } else if (SharedPrefsUtils.isFloatWindowEnabled(context)) {
            // Without protection, the window is refreshed only when the float-window flag is on.
            FloatWindowManager.getInstance(context).refresh();
        }
    }
}
