/*
 * Lazily created singleton that passes events to a StatsServiceClient. When the debug flag is on,
 * it logs each event before passing it on.
 */
package com.fenvevo.emergency.util;

import android.content.Context;

import com.daldato.dxservice.core.StatsServiceClient;

public class EventReporter {

    /**
     * Read once when this class initializes, so turning DebugLog on later does not turn this on.
     */
    public static final boolean DEBUG = DebugLog.isDebugEnabled();

    private StatsServiceClient statsClient;

    private static EventReporter instance;

    private EventReporter(Context context) {
        statsClient = StatsServiceClient.getInstance(context.getApplicationContext());
        statsClient.setReportMode(0);
    }

    public static EventReporter getInstance(Context context) {
        // Only the first call's context builds the instance, and later contexts are ignored.
        synchronized (EventReporter.class) {
            if (instance == null) {
                instance = new EventReporter(context);
            }
        }
        return instance;
    }

    public void reportEvent(String module, String eventId, Number value) {
        if (DEBUG) {
            DebugLog.debug("EmergencyReport", "report event, key: " + module +
                    ", contentKey: " + eventId + ", value: " + value);
        }
        statsClient.reportEvent(module, eventId, value);
    }
}
