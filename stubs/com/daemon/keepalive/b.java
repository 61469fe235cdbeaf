// Stand-in for the keep-alive daemon library com.daemon.keepalive (its entry class b, as the app
// calls it): the native watcher process that restarts a killed app is a device feature and is not
// rebuilt; i(..) only records that the app asked for it.
package com.daemon.keepalive;

import android.content.Context;

public final class b {

    private static Context sContext;
    private static boolean sDebug;

    private b() {
    }

    /** Starts keep-alive for the app of context; debug turns on the library's own logging. */
    public static void i(Context context, boolean debug) {
        sContext = context.getApplicationContext();
        sDebug = debug;
        if (sDebug) {
            android.util.Log.d("keepalive", "keep-alive requested by " + sContext.getPackageName());
        }
    }
}
