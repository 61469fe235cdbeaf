package com.duapps.search.internal.data;

import android.content.Context;

import com.duapps.search.internal.floatwindow.FloatSearchConfig;

/**
 * Applies the search settings that the host app sends as JSON.
 */
public class SearchConfigHelper {

    /**
     * The host sends the "floatsearch" block here; the float search settings are taken from it.
     */
    public static void configure(Context context, String config) {
        // The string is passed on as it is; parsing it and handling bad JSON are
        // FloatSearchConfig's job.
        FloatSearchConfig.updateFromJson(context, config);
    }
}
