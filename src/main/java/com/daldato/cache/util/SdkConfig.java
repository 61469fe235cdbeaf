package com.daldato.cache.util;

import android.content.Context;

/**
 * Reads the SDK level that the host app targets.
 */
public class SdkConfig {

    /**
     * The target level from the manifest, not the API level of the device it runs on.
     */
    public static int read(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
