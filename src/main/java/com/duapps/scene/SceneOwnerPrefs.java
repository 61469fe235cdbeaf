package com.duapps.scene;

import android.content.Context;

/**
 * Who owns what: the card that the single result page gave its place to last ("adunlock" or
 * "recommd"), and the default scene owner, the package first elected among the sister apps.
 */
public class SceneOwnerPrefs {

    private static final String PREFS = "ds_scene_owner";

    public static String getOwner(Context context) {
        // Empty, not null, when unset. This is the card owner, not the scene owner kept in
        // SceneHistory.
        return PrefsHelper.getPrefs(context, PREFS).getString("card_owner", "");
    }

    public static void setOwner(Context context, String owner) {
        PrefsHelper.getPrefs(context, PREFS).edit().putString("card_owner", owner).apply();
    }

    public static String getDefaultPackage(Context context) {
        // Empty until the first election writes it, and never rewritten after that.
        return PrefsHelper.getPrefs(context, PREFS).getString("default_pkg", "");
    }

    public static void setDefaultPackage(Context context, String pkg) {
        PrefsHelper.getPrefs(context, PREFS).edit().putString("default_pkg", pkg).apply();
    }
}
