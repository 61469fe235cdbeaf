/*
 * Holds the server base URLs and a device info string built once, when the class initialises. The
 * string joins nine values from the device, locale and region helpers with hyphens, adds a fixed
 * suffix and URL-encodes the whole.
 */
package com.renrelix.callmonitor;

import android.content.Context;
import android.text.TextUtils;

import com.renrelix.callmonitor.util.DeviceUtils;
import com.renrelix.callmonitor.util.LocaleUtil;
import com.renrelix.callmonitor.util.RegionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server addresses and the device info string of the sdk.
 */
public class CallerConfig {
    /**
     * Built once when the class loads, so RenreLixSdk.init must have set appContext before any
     * access.
     */
    public static final String deviceInfo;
    public static String serverUrl = "http://api.example";
    public static String testServerUrl = "http://test-server.example:8098";

    static {
        deviceInfo = buildDeviceInfo();
    }

    /**
     * Escapes % before turning - into _, so an embedded value can never add a hyphen separator;
     * null or empty gives an empty string. Example: "a-b%" becomes "a-b%25" and then "a_b%25".
     */
    protected static String escapeSeparator(String propValue) {
        if (TextUtils.isEmpty(propValue))
            return "";
        return propValue.replaceAll("%", "%25").replaceAll("-", "_");
    }

    private static String buildDeviceInfo() {
        Context context = RenreLixSdk.appContext;

        StringBuilder info = new StringBuilder();
        info.append(escapeSeparator(DeviceUtils.getDeviceId(context))).append("-");
        // The sdk version, MCC and MNC are appended without escaping.
        info.append(LocaleUtil.getSdkVersion()).append("-");
        info.append(escapeSeparator(DeviceUtils.getAppVersion(context))).append("-");
        info.append(escapeSeparator(LocaleUtil.getInstance().getManufacturer())).append("-");
        info.append(escapeSeparator(LocaleUtil.getInstance().getModel())).append("-");
        info.append(RegionUtil.getMcc()).append("-");
        info.append(RegionUtil.getMnc()).append("-");
        info.append(escapeSeparator(RegionUtil.getLine1Number())).append("-");
        info.append(escapeSeparator(LocaleUtil.getLocale().toString()));
        // The suffix follows the locale directly, with no separator.
        info.append("whosdk");
        String result;
        try {
            result = URLEncoder.encode(info.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding is rejected, the unencoded string is used.
            result = info.toString();
        }
        return result;
    }

}
