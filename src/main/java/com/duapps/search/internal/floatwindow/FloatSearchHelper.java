/*
 * Static helpers over SharedPrefsUtils flags that decide whether the floating search icon may
 * appear and push flag changes to FloatWindowManager.
 */
package com.duapps.search.internal.floatwindow;

import android.content.Context;

import com.duapps.search.internal.prefs.SharedPrefsUtils;

public class FloatSearchHelper {

    public static void applyFloatState(Context context, Boolean enabled) {
        SharedPrefsUtils.setFloatWindowEnabled(context, enabled);
        SharedPrefsUtils.setUfcsEnabled(context, enabled);
        FloatWindowManager.getInstance(context).refresh();
    }

    public static boolean isSearchEnabled(Context context) {
        return SharedPrefsUtils.isFloatSearchEnabled(context);
    }

    public static boolean isFloatShown(Context context) {
        // The ufcs flag alone allows the icon; otherwise the float-window flag must be on and
        // new-user protection over.
        return SharedPrefsUtils.isUfcsEnabled(context)
                || (SharedPrefsUtils.isFloatWindowEnabled(context) && !SharedPrefsUtils.isNewUserProtected(context));
    }
}
