package com.renrelix.callmonitor.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrelix.callmonitor.RenreLixSdk;

import java.util.Locale;

/**
 * The SIM's region and operator, read from TelephonyManager.
 */
public class RegionUtil {

    private static TelephonyManager telephony() {
        // Every method here dereferences RenreLixSdk.appContext, so it must be set before any
        // call.
        return (TelephonyManager) RenreLixSdk.appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String simOperator() {
        String operator = telephony().getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getMcc() {
        String operator = simOperator();
        // The operator string is MCC then MNC: "12345" gives MCC "123" and MNC "45"; fewer than 3
        // characters gives an empty MCC.
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public static String getMnc() {
        String operator = simOperator();
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /**
     * The SIM's own number; empty when it is unknown or the permission is missing.
     */
    public static String getLine1Number() {
        try {
            String number = telephony().getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM's country (ISO 3166, upper case), else the locale's.
     */
    public static String getCountryCode() {
        String country = telephony().getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            // The locale's country can be empty too, in which case the result is "".
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the device language.
        return country.toUpperCase(Locale.US);
    }

    /**
     * Cards that look numbers up need the SIM's region.
     */
    public static boolean isSupportedRegion() {
        // No locale fallback here: with no SIM country this is false even when getCountryCode
        // returns a code.
        return !TextUtils.isEmpty(telephony().getSimCountryIso());
    }
}
