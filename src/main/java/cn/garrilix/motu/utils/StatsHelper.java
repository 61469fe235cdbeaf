package cn.garrilix.motu.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The one bridge from the app's Analytics to the stats client. The application calls init once
 * the stats endpoints are registered; events reported before that are held and handed over then,
 * in their order.
 */
public class StatsHelper {
    private static final String TAG = "StatsHelper";

    private static boolean ready;
    private static final List<Object[]> pending = new ArrayList<Object[]>();

    public static void init() {
        List<Object[]> held;
        synchronized (StatsHelper.class) {
            if (ready) {
                return;
            }
            ready = true;
            held = new ArrayList<Object[]>(pending);
            pending.clear();
        }
        for (Object[] event : held) {
            send((String) event[0], event[1], (Boolean) event[2]);
        }
    }

    /** Hands one event to the stats client; immediate asks it to upload without batching. */
    static void report(String key, Object value, boolean immediate) {
        synchronized (StatsHelper.class) {
            if (!ready) {
                pending.add(new Object[] { key, value, immediate });
                return;
            }
        }
        send(key, value, immediate);
    }

    private static void send(String key, Object value, boolean immediate) {
        // The stats client (com.daldato.dxservice) joins here.
        Log.i(TAG, key + "=" + value + (immediate ? " (now)" : ""));
    }
}
