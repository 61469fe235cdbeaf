package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The scene part's private preference files.
 */
public class PrefsHelper {

    public static SharedPreferences getPrefs(Context context, String name) {
        // Private mode: only apps sharing this app's user ID can read the files.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
