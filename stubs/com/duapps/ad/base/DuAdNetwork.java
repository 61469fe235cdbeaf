// Stand-in for the DU ad SDK's entry point (com.duapps.ad.base.DuAdNetwork); the short names are
// the SDK's own.
package com.duapps.ad.base;

import android.content.Context;

import com.duapps.ad.AdConfig;

public class DuAdNetwork {
    private static Context sContext;
    private static AdConfig sConfig;
    private static String sEnvironment;

    /** Sets the environment the SDK runs in ("prod" or "test"). */
    public static void be(String environment) {
        sEnvironment = environment;
    }

    /** Starts the SDK with its license: the JSON that maps placements to network ids. */
    public static void aM(Context context, String license) {
        sContext = context.getApplicationContext();
        AdSourceConfig.getInstance(sContext).setLicense(license);
        AdLog.debug("DuAdNetwork", "started (" + sEnvironment + ")");
    }

    /** Sets the app that ad requests are made for. */
    public static void a(AdConfig config) {
        sConfig = config;
    }

    public static AdConfig getConfig() {
        return sConfig;
    }

    /** The application context once the SDK is started, else null. */
    public static Context getContext() {
        return sContext;
    }
}
