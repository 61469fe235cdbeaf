package cn.garrilix.motu.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's usage stats. Every report becomes one event (a key and a value: a code string, a
 * number or a JSON object) handed to the stats client through StatsHelper. The entrance and
 * channel set by the screens a user came through go with the next launch report.
 */
public class Analytics {
    /**
     * Holds only the application context, so the singleton never keeps an activity alive.
     */
    private static Analytics instance;

    private final Context context;
    private int channel;
    private int entrance;

    private Analytics(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    /** The install referrer, reported once when Google Play hands it over. */
    public static void reportReferrer(Context context, String referrer) {
        getInstance(context).reportEvent("referrer", referrer);
    }

    /** Reports the user's state (new or updated, organic) when the app starts. */
    public void init() {
        reportState(AppPrefs.getUserState());
    }

    /** The application has started: counts as active. */
    public void start() {
        reportActive();
    }

    public void reportEvent(String key, Object value) {
        // The third argument is all that separates this from reportEventImmediately.
        StatsHelper.report(key, value, false);
    }

    public void reportEventImmediately(String key, Object value) {
        StatsHelper.report(key, value, true);
    }

    // The screens name the same report in several ways.

    public void logEvent(String key, Object value) {
        reportEvent(key, value);
    }

    public void trackEvent(String key, Object value) {
        reportEvent(key, value);
    }

    public void onEvent(String key, Object value) {
        reportEvent(key, value);
    }

    public void logJsonEvent(String key, JSONObject value) {
        reportEvent(key, value);
    }

    public void reportJsonEvent(String key, JSONObject value) {
        reportEvent(key, value);
    }

    public void reportAction(String key, String value) {
        reportEvent(key, value);
    }

    public void logValue(String key, String value) {
        reportEvent(key, value);
    }

    public void reportValue(String key, String value) {
        reportEvent(key, value);
    }

    public void logEventWithValue(String key, String value) {
        reportEvent(key, value);
    }

    /** Counts value under key number times. */
    public void reportCount(String key, String value, Integer number) {
        StatsHelper.count(key, value, number);
    }

    public void reportActive() {
        reportActive(0);
    }

    /** source: 0 the app or a period tick, 1 the main screen. */
    public void reportActive(int source) {
        reportEvent("active", source);
    }

    /** entry: the way into the app, e.g. 3 for the swipe menu or the charging screen. */
    public void reportEntry(int entry) {
        reportEvent("entry", entry);
    }

    public void reportState(int state) {
        // organic reads true until setOrganic(false) is stored.
        reportEvent("state", object("state", state, "organic", AppPrefs.isOrganUser()));
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    /** A launch of the main screen, with the channel and entrance it came by; both then reset. */
    public void reportLaunch() {
        // Both fields reset after each report, so a channel or entrance counts for one launch
        // only.
        reportEvent("launch", object("channel", channel, "entrance", entrance,
                "net", NetUtils.getNetworkState(context)));
        channel = 0;
        entrance = 0;
    }

    /** Sent on each period tick: days since install and the user's state. */
    public void reportPeriodStats() {
        long installTime = AppPrefs.getInstallTime();
        // Whole days, rounded down: 36 hours gives 1. Without a stored install time it reports -1.
        long days = installTime == 0 ? -1 : (System.currentTimeMillis() - installTime) / 86400000L;
        reportEvent("period_stats", object("days", days, "state", AppPrefs.getUserState()));
    }

    /** Sent on each period tick: the network and whether the install is organic. */
    public void reportPeriodStatus() {
        reportEvent("period_status", object("net", NetUtils.getNetworkState(context),
                "organic", AppPrefs.isOrganUser()));
    }

    /**
     * Takes key, value pairs in turn: object("a", 1, "b", 2) gives {"a":1,"b":2}. JSONObject.put
     * with a null value leaves that key out.
     */
    private static JSONObject object(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // keys are never null
        }
        return json;
    }
}
