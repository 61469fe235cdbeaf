// Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib; the short names are the
// SDK's own): takes the ids and broadcasts it is given and reports nothing.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Whether the device IMEI may be collected. */
    public void ba(boolean collect) {
    }

    /** The device IMEI. */
    public void aP(String imei) {
    }

    /** The Android ID. */
    public void aQ(String androidId) {
    }

    /** The app's id of the user. */
    public void aS(String userId) {
    }

    /** The app's id of the user, as the install broadcast sees it. */
    public void aR(String userId) {
    }

    /** Starts tracking with the developer key. */
    public void a(Application application, String devKey) {
    }

    /** The install referrer broadcast. */
    public void onReceive(Context context, Intent intent) {
    }
}
