// Stand-in for the DU ad SDK's shared preferences helper (com.duapps.ad.base.SharedPrefsUtil).
package com.duapps.ad.base;

import android.content.SharedPreferences;

public class SharedPrefsUtil {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
