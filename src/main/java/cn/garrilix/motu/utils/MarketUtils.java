package cn.garrilix.motu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opening this app's page in Google Play for a rating.
 */
public class MarketUtils {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /** Opens this app's details in Google Play, or in any market app when Play is missing. */
    public static Intent getRateIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without Play, the intent stays open to any app handling market: links. If none does,
        // starting it throws ActivityNotFoundException.
        if (AppUtils.isAppInstalled(context, PLAY_STORE_PACKAGE)) {
            intent.setPackage(PLAY_STORE_PACKAGE);
        }
        return intent;
    }

    /** The rating guide follows the user into Google Play only when Play is installed. */
    public static boolean shouldCheckRate(Context context) {
        // This is the same test getRateIntent uses to pin the intent to Play.
        return AppUtils.isAppInstalled(context, PLAY_STORE_PACKAGE);
    }
}
