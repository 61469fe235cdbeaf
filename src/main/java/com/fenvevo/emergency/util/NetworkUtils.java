/*
 * Reads connectivity and SIM state through Android system services and opens Wi-Fi or mobile-data
 * settings. getNetworkType classifies only the active connection, while isNetworkAvailable accepts
 * any connected network. openDataSettings combines hasSim with IntentUtils.canHandleIntent to
 * choose which settings screen to open, falling back to a toast.
 */
package com.fenvevo.emergency.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.fenvevo.emergency.Resource;

public class NetworkUtils {

    /**
     * Cached from the first caller's context and reused by getNetworkType. isNetworkAvailable
     * fetches its own manager instead.
     */
    private static ConnectivityManager connectivityManager;

    private static ConnectivityManager getConnectivityManager(Context ctx) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * @return -1 if there is no active network, 1 for wifi-like networks,
     *         3 for fast mobile networks, 2 otherwise
     */
    public static int getNetworkType(Context context) {

        // Stays -1 when there is no manager or no active network.
        int networkType = -1;
        ConnectivityManager cmanager = getConnectivityManager(context);

        if (cmanager != null) {
            NetworkInfo networkInfo = cmanager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int typeId = networkInfo.getType();
                int subTypeId = networkInfo.getSubtype();
                // Wi-Fi, WiMAX and Ethernet all map to 1.
                if (typeId == ConnectivityManager.TYPE_WIFI
                        || typeId == ConnectivityManager.TYPE_WIMAX
                        || typeId == ConnectivityManager.TYPE_ETHERNET) {
                    networkType = 1;
                } else if (typeId == ConnectivityManager.TYPE_MOBILE
                        || (typeId == ConnectivityManager.TYPE_BLUETOOTH && subTypeId > 0)) {
                    networkType = 2;
                    // The value starts at 2, so subtypes not listed, such as 0, stay 2, and only
                    // the listed faster codes raise it to 3. For example, subtype 13 gives 3 and
                    // subtype 2 gives 2.
                    switch (subTypeId) {
                        case 7: // TelephonyManager.NETWORK_TYPE_1xRTT:

                        case 4: // TelephonyManager.NETWORK_TYPE_CDMA
                        case 11: // TelephonyManager.NETWORK_TYPE_IDEN:

                        case 1: // TelephonyManager.NETWORK_TYPE_GPRS
                        case 2: // TelephonyManager.NETWORK_TYPE_EDGE
                            networkType = 2;
                            break;

                        case 3:// TelephonyManager.NETWORK_TYPE_UMTS
                        case 5:// TelephonyManager.NETWORK_TYPE_EVDO_0
                        case 6:// TelephonyManager.NETWORK_TYPE_EVDO_A
                        case 8:// TelephonyManager.NETWORK_TYPE_HSDPA
                        case 9:// TelephonyManager.NETWORK_TYPE_HSUPA:
                        case 10:// TelephonyManager.NETWORK_TYPE_HSPA:
                        case 12:// TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case 13:// TelephonyManager.NETWORK_TYPE_LTE
                        case 14:// TelephonyManager.NETWORK_TYPE_EHRPD:
                        case 15:// TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = 3;
                            break;
                    }
                } else if (typeId != ConnectivityManager.TYPE_MOBILE_MMS
                        && typeId != ConnectivityManager.TYPE_BLUETOOTH) {
                    networkType = 2;
                }
            }
        }

        return networkType;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Scans every network the system reports, not only the active one.
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo == null) {
                return false;
            } else {
                for (int i = 0; i < netinfo.length; i++) {
                    // Returns true on the first connected entry, and connecting or suspended
                    // states do not count.
                    if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    public static boolean hasSim(final Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // Only absent and unknown states mean no SIM. The ready and locked states, and any state
        // not listed (through default), count as present.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: // sim卡被pin码锁定时，表示已经插卡
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: // sim卡被puk码锁定时，表示已经插卡
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_READY:
            default:
                return true;
        }
    }

    public static void enableWifi(Context context) {
        // Asks the package manager whether this app holds CHANGE_WIFI_STATE, because turning Wi-Fi
        // on directly needs it.
        boolean isPermitGranted = (context.getPackageManager()
                .checkPermission(Manifest.permission.CHANGE_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (isPermitGranted) {
            // With the permission, Wi-Fi is switched on without showing any screen.
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            mWifiManager.setWifiEnabled(true);
        } else {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the settings screen.
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openDataSettings(Context context) {
        // Without a SIM, only a toast is shown and no settings screen opens.
        if (!hasSim(context)) {
            Toast.makeText(context, Resource.StringRes.switchwidget_no_sim, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            // Tries a specific settings activity by explicit component first, and starts it only
            // if canHandleIntent finds it.
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity"));
            if (IntentUtils.canHandleIntent(context, intent)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // If that activity does not resolve, the general wireless settings screen is tried
                // next.
                Intent intent2 = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                if (IntentUtils.canHandleIntent(context, intent2)) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                } else {
                    // When neither screen resolves, the same toast as the no-SIM case is shown.
                    Toast.makeText(context, Resource.StringRes.switchwidget_no_sim, Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }
}
