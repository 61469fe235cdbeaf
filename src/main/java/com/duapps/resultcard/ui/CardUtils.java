/*
 * Static helpers for the result-page cards: they launch an installed app, open a store listing or
 * Wi-Fi settings, estimate remaining battery time and count running apps for guide text, and keep
 * per-package click records in the private "new_result_page" preferences file. buildReferrer
 * builds an encoded referrer. buildMarketUrl wraps it into a store URL, and openStoreListing opens
 * that URL, falling back to openMarketUrl. openMarketUrl opens a URL only if isMarketUrl accepts
 * it. The battery estimate multiplies a process-wide random factor by usage and brightness
 * factors.
 */
package com.duapps.resultcard.ui;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.duapps.util.DebugLog;
import com.duapps.util.ProcessUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

/**
 * Card相关的工具类
 */
public class CardUtils {

    /**
     * Picked once when the class loads and shared by every estimate in the process: nextInt(15)
     * gives 0 to 14, so the value lies in 85 to 99 and becomes a multiplier of 0.85 to 0.99 after
     * division by 100.
     */
    private static float baseFactor = 85 + new Random().nextInt(15);

    /**
     * 启动应用
     */
    protected static void launchApp(Context context, String packageName) {
        // Any failure is caught and ignored, so the call does nothing. This includes a null launch
        // intent for a package with no launcher activity (addCategory then throws) and a start
        // with no matching activity.
        try {
            Intent intent;
            // One package is started through a custom action rather than its launcher intent;
            // setPackage below limits that action to the same package.
            if (TextUtils.equals(packageName, "com.daldato.dxbs")) {
                intent = new Intent("com.daldato.dxbs.action.DIAGNOSTIC", null);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the activity start from a non-activity context, and together with
            // CLEAR_TASK it clears any existing task of the target before the activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setPackage(packageName);
            if (TextUtils.equals(packageName, "com.daldato.optimizer.duplay")) {
                // ask Booster to start scanning right away
                intent.putExtra("extra.autoscan", true);
            }
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * 打开WIFI设置界面
     */
    protected static void openWifiSettings(Context context) {
        Intent intent;
        // GINGERBREAD_MR1 is API 10, so API 11 and later use the standard Wi-Fi settings action,
        // while older releases name the settings activity directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Starting an intent that no activity handles throws ActivityNotFoundException, so the
        // intent is started only after canResolveIntent finds a handler; otherwise the miss is
        // only logged.
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            DebugLog.debug("DuScene", intent.toString() + " unavailable");
        }
    }

    /**
     * True when at least one activity matches; a null or empty query result counts as
     * unresolvable.
     */
    protected static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        return activities != null && activities.size() > 0;
    }

    /**
     * Estimates the remaining battery time in seconds from a random base factor,
     * the usage factor and the screen brightness.
     *
     * @param resolver used to read the screen brightness
     */
    public static double estimateRemainingTime(ContentResolver resolver) {
        // Example: baseFactor 90 gives 0.9, no recorded usage gives a usage factor of 0.15, and
        // brightness 128 gives 0.85. The result is 16620 s × 0.9 × 0.15 × 0.85 ≈ 1907 s, about 31
        // minutes. The float product is widened to double only in the last multiplication.
        float systemBaseFactor = (float) baseFactor / 100;
        float usageFactor = getUsageFactor();
        float brightnessFactor = getBrightnessFactor(resolver);
        double averageTime = 277.0 * 60.0;
        return averageTime * (systemBaseFactor * usageFactor * brightnessFactor);
    }

    /**
     * Counters read by getUsageFactor; a totalCount of zero means there is no usage data.
     */
    private static int activeCount = 0;
    private static int totalCount = 0;

    /**
     * Turns the integer percentage activeCount * 100 / totalCount into one of ten factors, from
     * 0.15 at 10 or below to 1.0 above 90. With totalCount zero the division is skipped and usage
     * stays 0, giving 0.15. Example: 3 of 8 gives 300 / 8 = 37, which falls in the 31–40 band and
     * returns 0.45.
     */
    private static float getUsageFactor() {
        int usage = 0;
        if (totalCount != 0) {
            usage = activeCount * 100 / totalCount;
        }
        if (usage <= 10) {
            return 0.15f;
        } else if (usage <= 20) {
            return 0.25f;
        } else if (usage <= 30) {
            return 0.35f;
        } else if (usage <= 40) {
            return 0.45f;
        } else if (usage <= 50) {
            return 0.55f;
        } else if (usage <= 60) {
            return 0.65f;
        } else if (usage <= 70) {
            return 0.75f;
        } else if (usage <= 80) {
            return 0.85f;
        } else if (usage <= 90) {
            return 0.95f;
        }
        return 1.0f;
    }

    /**
     * Reads the system brightness setting, 0 when it is absent, and scales 0–255 to a truncated
     * 0–100 percentage before picking a factor from 0.75 to 1.0. Example: 128 gives 12800 / 255 =
     * 50, which returns 0.85.
     */
    private static float getBrightnessFactor(ContentResolver resolver) {
        int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) * 100 / 255;
        if (brightness <= 20) {
            return 0.75f;
        } else if (brightness <= 40) {
            return 0.8f;
        } else if (brightness <= 60) {
            return 0.85f;
        } else if (brightness <= 80) {
            return 0.95f;
        } else {
            return 1.0f;
        }
    }
    //返回[min, max]之间的整型数
    protected static int randomInRange(int min, int max) {
        Random random = new Random();
        // nextInt(max) yields 0 to max-1 and needs max > 0; the remainder by the range width is
        // then shifted by min. Example: min 2 and max 10 give 0–9, modulo 9 gives 0–8, and adding
        // 2 gives 2–10.
        return random.nextInt(max)%(max - min +1) + min;
    }

    protected static int getRunningAppCount(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list comes back null a random count from 2 to 10 is returned instead,
        // so the guide text still has a number to show.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (null != runningAppProcesses) {
            return runningAppProcesses.size();
        } else {
            return randomInRange(2, 10);
        }
    }

    /**
     * Each template is filled with a package name by String.format, so each package has its own
     * key for each kind of click record in FILE_NAME. The source template has no separator, so its
     * key is the prefix followed directly by the package name.
     */
    private static final String KEY_CLICK_TIMESTAMP_TMPL = "click_timestamp_%s";
    private static final String KEY_CLICK_ENTRY_TMPL = "click_entry_%s";
    private static final String KEY_CLICK_GUIDE_ID_TMPL = "click_guide_sid_%s";
    private static final String KEY_CLICK_SOURCE_TMPL = "click_source%s";
    private static final String FILE_NAME = "new_result_page";

    /**
     * 保存click时的时间
     */
    public static void saveClickTimestamp(Context context, String packageName, long timestamp) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(String.format(KEY_CLICK_TIMESTAMP_TMPL, packageName), timestamp).apply();
    }

    /**
     * 根据packagename获取对应的时间戳
     */
    public static long getClickTimestamp(Context context, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no timestamp was saved for the package.
        return preferences.getLong(String.format(KEY_CLICK_TIMESTAMP_TMPL, packageName), 0);
    }

    /**
     * 保存click的入口值
     */
    public static void saveClickEntry(Context context, String packageName, String entry) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(String.format(KEY_CLICK_ENTRY_TMPL, packageName), entry).apply();
    }

    /**
     * 根据packagename获取对应的entry
     */
    public static String getClickEntry(Context context, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no entry was saved for the package.
        return preferences.getString(String.format(KEY_CLICK_ENTRY_TMPL, packageName), "");
    }

    /**
     * 保存用户点击了哪一个引导的id
     */
    public static void saveGuideId(Context context, String packageName, int guideId) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(String.format(KEY_CLICK_GUIDE_ID_TMPL, packageName), guideId).apply();
    }

    /**
     * 得到用户点击了哪一个引导的id
     */
    public static int getGuideId(Context context, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no guide id was saved for the package.
        return preferences.getInt(String.format(KEY_CLICK_GUIDE_ID_TMPL, packageName), 0);
    }

    /**
     * 保存click入口值
     */
    public static void saveClickSource(Context context, String packageName, String clickSource) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(String.format(KEY_CLICK_SOURCE_TMPL, packageName), clickSource).apply();
    }

    /**
     * 得到click入口值
     */
    public static String getClickSource(Context context, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no source was saved for the package.
        return preferences.getString(String.format(KEY_CLICK_SOURCE_TMPL, packageName), "");
    }


    /**
     * build encoded referrer
     */
    public static String buildReferrer(Context context, String utmMedium, String bdct) {
        String encodedReferrer;
        String packName = context.getPackageName();
        try {
            // The whole query string is encoded as one value, so = becomes %3D and & becomes %26,
            // and the result fits inside a single referrer parameter. Example: medium "duscene"
            // and bdct "a" give
            // utm_source%3D<package>%26utm_medium%3Dduscene%26pid%3D<package>%26bdct%3Da, with the
            // calling package name used for both utm_source and pid.
            encodedReferrer = URLEncoder.encode(
                    String.format(
                            "utm_source=%s&utm_medium=%s&pid=%s&bdct=%s",
                            packName,
                            utmMedium,
                            packName,
                            bdct),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback builds the same layout with literal %3D and %26 separators and inserts
            // the package name, medium and bdct values as they are.
            encodedReferrer = "utm_source" + "%3D" +
                    packName + "%26" +
                    "utm_medium" + "%3D" +
                    utmMedium + "%26" +
                    "pid" + "%3D" +
                    packName + "%26" +
                    "bdct" + "%3D" +
                    bdct;
            DebugLog.error("getEncodedReferrer: ", "UnsupportedEncodingException: ", e);
        }
        return encodedReferrer;
    }

    /**
     * build google play url for app
     */
    public static String buildMarketUrl(Context context, String pkgName, String utmMedium, String bdct) {
        String encodedReferrer = buildReferrer(context, utmMedium, bdct);
        // The referrer is already encoded, so its separators do not split the outer URL's id and
        // referrer parameters.
        return String.format("https://play.google.com/store/apps/details?id=%s&referrer=%s", pkgName, encodedReferrer);
    }

    public static void openStoreListing(Context context, String pkgName, String utmMedium, String bdct) {
        String googleMarketUri = buildMarketUrl(context, pkgName, utmMedium, bdct);
        DebugLog.debug("jumpToInstall", "Google Market Url: " + googleMarketUri);
        // When the Google Play Store app is installed, the view intent is bound to it so the
        // listing opens there. Any failure to start falls back to openMarketUrl, as does the case
        // where the store app is absent.
        if (ProcessUtil.isPackageInstalled(context, "com.android.vending")) {
            try {
                Intent marketAPPIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleMarketUri));
                marketAPPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketAPPIntent.setPackage("com.android.vending");
                context.startActivity(marketAPPIntent);
            } catch (Exception e) {
                openMarketUrl(context, googleMarketUri);
            }
        } else {
            openMarketUrl(context, googleMarketUri);
        }
    }

    protected static void openMarketUrl(Context context, String url) {
        // URLs that are not market URLs are dropped without starting anything.
        if (!isMarketUrl(url)) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = context.getPackageManager();
        // A null resolution means no activity can handle the URL, so the method returns instead of
        // letting startActivity throw.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            return;
        }
        // the system chooser was resolved, pick the first matching app instead
        if ("android".equals(resolveInfo.activityInfo.packageName)) {
            List<ResolveInfo> candidates = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            intent.setPackage(candidates.get(0).activityInfo.packageName);
        }
        context.startActivity(intent);
    }

    public static boolean isMarketUrl(String url) {
        // Null or whitespace-only URLs are rejected. The prefixes are tested on the untrimmed
        // string, so a URL with leading spaces also fails.
        return url != null && url.trim().length() != 0 && (url.startsWith("http://market.") || url.startsWith("https://market.") || url.startsWith("https://play.") || url.startsWith("http://play.") || url.startsWith("market:"));
    }
}
