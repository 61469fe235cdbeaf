/*
 * Static helpers that open other apps, system settings and app-store pages, store per-package
 * click data in the "new_result_page" preferences, and compute an estimate value. Store navigation
 * goes from jumpToInstall through buildGoogleMarketUrl and buildEncodedReferrer, then either sends
 * an explicit intent to the store package or falls back to openMarketUrl, which checks the URL
 * with isMarketUrl and resolves a handler itself. estimateValue multiplies a random percentage
 * fixed for the process by getUsageFactor and getBrightnessFactor. All state is static and shared
 * by every caller in the process.
 */
package cn.garrilix.motu.resultpage.ad;

import android.app.ActivityManager;
import android.content.ComponentName;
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
 * 引导下载工具类
 * 
 */
public class AdLaunchHelper {
    /**
     * Counters read by getUsageFactor; while totalCount is 0 the usage percent is taken as 0.
     */
    private static int shownCount = 0; // 当前的展示的次数
    private static int totalCount = 0; // 总的展示次数
    /**
     * Drawn once when the class loads: nextInt(15) yields 0–14, so the value is 85–99 and stays
     * fixed for the life of the process.
     */
    private static float randomPercent = 85 + new Random().nextInt(100 - 85);

    protected static void launchApp(Context context, String packageName) {
        Intent intent = null;
        // Any exception is swallowed, so callers get no result. Examples are a null launch intent
        // for a package that is not installed, or no matching activity.
        try {
            // This package is started through a custom action, and the setPackage call below
            // restricts that action to the package itself; every other package uses its launcher
            // intent.
            if (TextUtils.equals(packageName, "com.daldato.dxbs")) {
                intent = new Intent("com.daldato.dxbs.action.DIAGNOSTIC", null);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed when the context is not an Activity; CLEAR_TASK drops any
            // existing task of the target so it opens at its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setPackage(packageName);
            if (TextUtils.equals(packageName, "com.daldato.optimizer.duplay")) {
                intent.putExtra("extra.autoscan", true);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the wireless settings screen, or only logs when no activity handles the intent, so no
     * ActivityNotFoundException is thrown.
     */
    protected static void openWirelessSettings(Context context) {
        Intent intent = null;
        // Above API 10 the public settings action is used; on API 10 and lower an explicit
        // component in the settings package is targeted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
        }

        // setFlags replaces any earlier flags; EXCLUDE_FROM_RECENTS keeps the settings screen out
        // of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        if (canResolveIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            DebugLog.debug("DuScene", intent.toString() + " unavailable");
        }
    }

    /**
     * Returns true when at least one activity matches; flags 0 means matches are not limited to
     * CATEGORY_DEFAULT.
     */
    protected static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list =
                manager.queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 根据使用因子和亮度因子估算数值
     * 
     * @param resolver
     * @return
     */
    public static double estimateValue(ContentResolver resolver) {
        // Example: randomPercent 90, usage factor 0.15 and brightness factor 0.85 give 0.9 × 0.15
        // × 0.85 × 16620 ≈ 1907. Because the random part is fixed per process, results change only
        // with the counters and the screen brightness.
        return randomPercent / 100.0f * getUsageFactor()
                * getBrightnessFactor(resolver) * 16620.0;
    }

    // 获得使用因子
    private static float getUsageFactor() {
        int percent = 0;
        if (totalCount != 0) {
            // Integer division truncates: shownCount 3 of totalCount 7 gives 42, which falls in
            // the ≤50 band and yields 0.55.
            percent = shownCount * 100 / totalCount;
        }

        // Each band is ten points wide and steps by 0.1; a percent above 90 keeps the default 1.0.
        float percentValue = 1.0f;
        if (percent <= 10) {
            percentValue = 0.15f;
        } else if (percent <= 20) {
            percentValue = 0.25f;
        } else if (percent <= 30) {
            percentValue = 0.35f;
        } else if (percent <= 40) {
            percentValue = 0.45f;
        } else if (percent <= 50) {
            percentValue = 0.55f;
        } else if (percent <= 60) {
            percentValue = 0.65f;
        } else if (percent <= 70) {
            percentValue = 0.75f;
        } else if (percent <= 80) {
            percentValue = 0.85f;
        } else if (percent <= 90) {
            percentValue = 0.95f;
        }

        return percentValue;
    }

    // 获得亮度因子

    private static float getBrightnessFactor(ContentResolver resolver) {
        // A missing setting reads as 0 and so gets the lowest factor, 0.75.
        int brightValue = Settings.System.getInt(resolver
                , Settings.System.SCREEN_BRIGHTNESS, 0);

        // Brightness is treated as 0–255. For example, 128 gives 12800/255 = 50, which is the ≤60
        // band and factor 0.85. Above 80 percent the factor stays 1.0.
        int percent = brightValue * 100 / 255;
        float brightFactor = 1.0f;
        if (percent <= 20) {
            brightFactor = 0.75f;
        } else if (percent <= 40) {
            brightFactor = 0.80f;
        } else if (percent <= 60) {
            brightFactor = 0.85f;
        } else if (percent <= 80) {
            brightFactor = 0.95f;
        }

        return brightFactor;
    }

    protected static int randomInt(int min, int max) {
        // For min 2 and max 10: nextInt(10) is 0–9, modulo 9 maps it to 0–8, and adding 2 gives
        // 2–10. max must be positive for nextInt.
        return (new Random().nextInt(max) % (max - min + 1) + min);
    }

    /**
     * 获得运行的进程数
     * 
     * @param context
     * @return
     */
    protected static int getRunningProcessCount(Context context) {
        List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

        int size;
        // When the system returns no list, a random count from 2 to 10 is reported instead of 0.
        if (null != list) {
            size = list.size();
        } else {
            size = randomInt(2, 10);
        }

        return size;
    }

    /**
     * 记录点击时间
     * 
     * @param context
     * @param packageName
     * @param value
     */
    public static void saveClickTimestamp(Context context, String packageName, long value) {
        // All three save methods write to the private "new_result_page" file under keys suffixed
        // with the package name. Each package therefore keeps its own value, and a later call
        // overwrites it; apply writes to disk asynchronously.
        context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE).edit()
                .putLong("click_timestamp_" + packageName, value).apply();
    }

    /**
     * 记录点击入口
     * 
     * @param context
     * @param packageName
     * @param value
     */
    public static void saveClickEntry(Context context, String packageName, String value) {
        SharedPreferences preferences =
                context.getSharedPreferences("new_result_page",
                        Context.MODE_PRIVATE);
        preferences.edit().putString("click_entry_" + packageName, value).apply();
    }

    /**
     * 记录点击引导的sid
     * 
     * @param context
     * @param packageName
     * @param value
     */
    public static void saveClickGuideSid(Context context, String packageName, int value) {
        SharedPreferences perferences
                = context.getSharedPreferences("new_result_page", Context.MODE_PRIVATE);
        perferences.edit().putInt("click_guide_sid_" + packageName, value)
                .apply();
    }

    /**
     * 获得编了码的referrer
     * 
     * @param context
     * @param packageName
     * @param cNavClick
     * @return
     */
    public static String buildEncodedReferrer(Context context, String packageName,
            String cNavClick) {
        // The calling app's package is used both as utm_source and as pid.
        String application = context.getPackageName();
        String encodedReferrer = "";
        try {
            String referrer =
                    String.format("utm_source=%s&utm_medium=%s&pid=%s&bdct=%s", application,
                            packageName,
                            application, cNavClick);
            // Encoding the whole query string turns = and & into %3D and %26, so it travels as the
            // value of a single referrer parameter.
            encodedReferrer = URLEncoder.encode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.error("getEncodedReferrer: ", "UnsupportedEncodingException: ", e);
            // The fallback hand-encodes only the separators and inserts the values as-is. Example:
            // app a.b, medium x and bdct c give
            // utm_source%3Da.b%26utm_medium%3Dx%26pid%3Da.b%26bdct%3Dc.
            encodedReferrer =
                    "utm_source%3D" + application + "%26" + "utm_medium%3D" + packageName + "%26"
                            + "pid%3D" + application + "%26" + "bdct%3D" + cNavClick;
        }
        return encodedReferrer;
    }

    /**
     * 构建google url
     * 
     * @param context
     * @param pkgName
     * @param platform
     * @param cName
     * @return
     */
    public static String buildGoogleMarketUrl(Context context, String pkgName, String platform,
            String cName) {
        // platform, not pkgName, fills utm_medium in the referrer; pkgName only becomes the id of
        // the store page.
        String encodeRefer = buildEncodedReferrer(context, platform, cName);
        String gpUrl =
                String.format("https://play.google.com/store/apps/details?id=%s&referrer=%s",
                        pkgName,
                        encodeRefer);
        return gpUrl;
    }

    // 跳转到谷歌或其他应用市场下载

    public static void jumpToInstall(Context context, String pkgName, String platform,
            String cName) {
        String gpUrl = buildGoogleMarketUrl(context, pkgName, platform, cName);
        DebugLog.debug("jumpToInstall", "Google Market Url: " + gpUrl);
        // With the store app installed, the URL is sent to it explicitly. If that launch throws,
        // or the store app is absent, openMarketUrl tries whatever handles the URL.
        if (ProcessUtil.isPackageInstalled(context, "com.android.vending")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gpUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
            } catch (Exception e) {
                openMarketUrl(context, gpUrl);
            }
        } else {
            openMarketUrl(context, gpUrl);
        }
    }

    protected static void openMarketUrl(Context context, String marketUrl) {
        // Only URLs that pass isMarketUrl are opened; any other URL is ignored silently.
        if (isMarketUrl(marketUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits matching to activities declaring CATEGORY_DEFAULT, which
            // are the ones startActivity can reach.
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A null result means no handler, so nothing is started.
            if (info != null) {
                // A resolved package of "android" means the system chooser would open because no
                // default is set; pinning the intent to the first candidate opens that app
                // directly.
                if ("android".equals(info.activityInfo.packageName)) {
                    List<ResolveInfo> infoList =
                            pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    intent.setPackage(infoList.get(0).activityInfo.packageName);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * 是否Market地址
     * 
     * @param url
     * @return
     */
    public static boolean isMarketUrl(final String url) {
        // Null or whitespace-only input is rejected. The prefix check below is case-sensitive and
        // runs on the untrimmed string, so leading spaces fail it.
        if (null == url || url.trim().length() == 0) {
            return false;
        }
        if (url.startsWith("http://market.") || url.startsWith("https://market.")
                || url.startsWith("https://play.") || url.startsWith("http://play.")
                || url.startsWith("market:")) {
            return true;
        } else {
            return false;
        }
    }
}
