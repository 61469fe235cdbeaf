/*
 * Derives a lowercase country code from the device's mobile operator and uses it to localize
 * search URLs; it also reads the search app id from manifest meta-data. getCountryCode takes the
 * operator string, from the SIM first and the network as a fallback, and looks up its first three
 * digits in mccToCountry. For MCCs listed in carrierRegionMap, the remaining MNC digits pick the
 * country instead. A result is kept only if it appears in countryCodes, and it is then cached in a
 * static field that later calls read first. localizeSearchUrl inserts that code as the first host
 * label of matching search URLs.
 */
package com.duapps.ad.search;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.duapps.ad.base.AdLog;

import java.util.HashMap;
import java.util.Locale;

public class SearchBuzzUtils {

    /**
     * Lowercase codes accepted as results; isSupportedCountry compares against these exactly, so
     * any country outside this list makes getCountryCode return an empty string.
     */
    public static final String[] countryCodes = {"br", "de", "es", "id", "in", "my", "mx", "ph", "th", "vn"};
    /**
     * Assigned only when getCountryCode finds a supported country, so an empty value means no
     * lookup has succeeded yet.
     */
    private static String cachedCountryCode = "";
    /**
     * Maps a three-digit mobile country code, the first three digits of an operator string, to an
     * uppercase two-letter country code; several codes can map to the same country.
     */
    public static HashMap<String, String> mccToCountry;
    /**
     * Keyed by MCC, then by the MNC digits that follow it; an MCC present here is resolved by
     * getCountryFromOperator instead of by mccToCountry alone.
     */
    public static HashMap<String, HashMap<String, String>> carrierRegionMap;

    static {
        // Filled once when the class loads; getCountryCode only reads it.
        mccToCountry = new HashMap<>();
        mccToCountry.put("412", "AF");
        mccToCountry.put("276", "AL");
        mccToCountry.put("603", "DZ");
        mccToCountry.put("544", "AS");
        mccToCountry.put("213", "AD");
        mccToCountry.put("631", "AO");
        mccToCountry.put("365", "AI");
        mccToCountry.put("344", "AG");
        mccToCountry.put("722", "AR");
        mccToCountry.put("283", "AM");
        mccToCountry.put("363", "AW");
        mccToCountry.put("505", "AU");
        mccToCountry.put("232", "AT");
        mccToCountry.put("400", "AZ");
        mccToCountry.put("364", "BS");
        mccToCountry.put("426", "BH");
        mccToCountry.put("470", "BD");
        mccToCountry.put("342", "BB");
        mccToCountry.put("257", "BY");
        mccToCountry.put("206", "BE");
        mccToCountry.put("702", "BZ");
        mccToCountry.put("616", "BJ");
        mccToCountry.put("350", "BM");
        mccToCountry.put("402", "BT");
        mccToCountry.put("736", "BO");
        mccToCountry.put("218", "BA");
        mccToCountry.put("652", "BW");
        mccToCountry.put("724", "BR");
        mccToCountry.put("348", "VG");
        mccToCountry.put("528", "BN");
        mccToCountry.put("284", "BG");
        mccToCountry.put("613", "BF");
        mccToCountry.put("642", "BI");
        mccToCountry.put("456", "KH");
        mccToCountry.put("624", "CM");
        mccToCountry.put("302", "CA");
        mccToCountry.put("625", "CV");
        mccToCountry.put("346", "KY");
        mccToCountry.put("623", "CF");
        mccToCountry.put("622", "TD");
        mccToCountry.put("730", "CL");
        mccToCountry.put("460", "CN");
        mccToCountry.put("461", "CN");
        mccToCountry.put("732", "CO");
        mccToCountry.put("654", "KM");
        mccToCountry.put("629", "CG");
        mccToCountry.put("548", "CK");
        mccToCountry.put("712", "CR");
        mccToCountry.put("612", "CI");
        mccToCountry.put("219", "HR");
        mccToCountry.put("368", "CU");
        mccToCountry.put("280", "CY");
        mccToCountry.put("230", "CZ");
        mccToCountry.put("630", "CD");
        mccToCountry.put("238", "DK");
        mccToCountry.put("638", "DJ");
        mccToCountry.put("366", "DM");
        mccToCountry.put("370", "DO");
        mccToCountry.put("514", "TL");
        mccToCountry.put("740", "EC");
        mccToCountry.put("602", "EG");
        mccToCountry.put("706", "SV");
        mccToCountry.put("627", "GQ");
        mccToCountry.put("657", "ER");
        mccToCountry.put("248", "EE");
        mccToCountry.put("636", "ET");
        mccToCountry.put("288", "FO");
        mccToCountry.put("542", "FJ");
        mccToCountry.put("244", "FI");
        mccToCountry.put("208", "FR");
        mccToCountry.put("742", "GF");
        mccToCountry.put("547", "PF");
        mccToCountry.put("628", "GA");
        mccToCountry.put("607", "GM");
        mccToCountry.put("282", "GE");
        mccToCountry.put("262", "DE");
        mccToCountry.put("620", "GH");
        mccToCountry.put("266", "GI");
        mccToCountry.put("202", "GR");
        mccToCountry.put("290", "GL");
        mccToCountry.put("352", "GD");
        mccToCountry.put("535", "GU");
        mccToCountry.put("704", "GT");
        mccToCountry.put("611", "GN");
        mccToCountry.put("632", "GW");
        mccToCountry.put("738", "GY");
        mccToCountry.put("372", "HT");
        mccToCountry.put("708", "HN");
        mccToCountry.put("454", "HK");
        mccToCountry.put("216", "HU");
        mccToCountry.put("274", "IS");
        mccToCountry.put("404", "IN");
        mccToCountry.put("405", "IN");
        mccToCountry.put("406", "IN");
        mccToCountry.put("510", "ID");
        mccToCountry.put("432", "IR");
        mccToCountry.put("418", "IQ");
        mccToCountry.put("272", "IE");
        mccToCountry.put("425", "IL");
        mccToCountry.put("222", "IT");
        mccToCountry.put("338", "JM");
        mccToCountry.put("441", "JP");
        mccToCountry.put("440", "JP");
        mccToCountry.put("416", "JO");
        mccToCountry.put("401", "KZ");
        mccToCountry.put("639", "KE");
        mccToCountry.put("545", "KI");
        mccToCountry.put("467", "KP");
        mccToCountry.put("450", "KR");
        mccToCountry.put("419", "KW");
        mccToCountry.put("437", "KG");
        mccToCountry.put("457", "LA");
        mccToCountry.put("247", "LV");
        mccToCountry.put("415", "LB");
        mccToCountry.put("651", "LS");
        mccToCountry.put("618", "LR");
        mccToCountry.put("606", "LY");
        mccToCountry.put("295", "LI");
        mccToCountry.put("246", "LT");
        mccToCountry.put("270", "LU");
        mccToCountry.put("455", "MO");
        mccToCountry.put("294", "MK");
        mccToCountry.put("646", "MG");
        mccToCountry.put("650", "MW");
        mccToCountry.put("502", "MY");
        mccToCountry.put("472", "MV");
        mccToCountry.put("610", "ML");
        mccToCountry.put("278", "MT");
        mccToCountry.put("551", "MH");
        mccToCountry.put("609", "MR");
        mccToCountry.put("617", "MU");
        mccToCountry.put("334", "MX");
        mccToCountry.put("550", "FM");
        mccToCountry.put("259", "MD");
        mccToCountry.put("212", "MC");
        mccToCountry.put("428", "MN");
        mccToCountry.put("297", "ME");
        mccToCountry.put("354", "MS");
        mccToCountry.put("604", "MA");
        mccToCountry.put("643", "MZ");
        mccToCountry.put("414", "MM");
        mccToCountry.put("649", "NA");
        mccToCountry.put("536", "NR");
        mccToCountry.put("429", "NP");
        mccToCountry.put("204", "NL");
        mccToCountry.put("546", "NC");
        mccToCountry.put("530", "NZ");
        mccToCountry.put("710", "NI");
        mccToCountry.put("614", "NE");
        mccToCountry.put("621", "NG");
        mccToCountry.put("555", "NU");
        mccToCountry.put("534", "MP");
        mccToCountry.put("242", "NO");
        mccToCountry.put("422", "OM");
        mccToCountry.put("410", "PK");
        mccToCountry.put("552", "PW");
        mccToCountry.put("425", "PS");
        mccToCountry.put("714", "PA");
        mccToCountry.put("537", "PG");
        mccToCountry.put("744", "PY");
        mccToCountry.put("716", "PE");
        mccToCountry.put("515", "PH");
        mccToCountry.put("260", "PL");
        mccToCountry.put("268", "PT");
        mccToCountry.put("330", "PR");
        mccToCountry.put("427", "QA");
        mccToCountry.put("647", "RE");
        mccToCountry.put("226", "RO");
        mccToCountry.put("250", "RU");
        mccToCountry.put("635", "RW");
        mccToCountry.put("356", "KN");
        mccToCountry.put("358", "LC");
        mccToCountry.put("308", "PM");
        mccToCountry.put("360", "VC");
        mccToCountry.put("549", "WS");
        mccToCountry.put("292", "SM");
        mccToCountry.put("626", "ST");
        mccToCountry.put("420", "SA");
        mccToCountry.put("608", "SN");
        mccToCountry.put("220", "RS");
        mccToCountry.put("633", "SC");
        mccToCountry.put("619", "SL");
        mccToCountry.put("525", "SG");
        mccToCountry.put("231", "SK");
        mccToCountry.put("293", "SI");
        mccToCountry.put("540", "SB");
        mccToCountry.put("637", "SO");
        mccToCountry.put("655", "ZA");
        mccToCountry.put("214", "ES");
        mccToCountry.put("413", "LK");
        mccToCountry.put("634", "SD");
        mccToCountry.put("746", "SR");
        mccToCountry.put("653", "SZ");
        mccToCountry.put("240", "SE");
        mccToCountry.put("228", "CH");
        mccToCountry.put("417", "SY");
        mccToCountry.put("466", "TW");
        mccToCountry.put("436", "TJ");
        mccToCountry.put("640", "TZ");
        mccToCountry.put("520", "TH");
        mccToCountry.put("615", "TG");
        mccToCountry.put("539", "TO");
        mccToCountry.put("374", "TT");
        mccToCountry.put("605", "TN");
        mccToCountry.put("286", "TR");
        mccToCountry.put("438", "TM");
        mccToCountry.put("376", "TC");
        mccToCountry.put("641", "UG");
        mccToCountry.put("255", "UA");
        mccToCountry.put("424", "AE");
        mccToCountry.put("430", "AE");
        mccToCountry.put("431", "AE");
        mccToCountry.put("235", "GB");
        mccToCountry.put("234", "GB");
        mccToCountry.put("310", "US");
        mccToCountry.put("311", "US");
        mccToCountry.put("312", "US");
        mccToCountry.put("313", "US");
        mccToCountry.put("314", "US");
        mccToCountry.put("315", "US");
        mccToCountry.put("316", "US");
        mccToCountry.put("332", "VI");
        mccToCountry.put("748", "UY");
        mccToCountry.put("434", "UZ");
        mccToCountry.put("541", "VU");
        mccToCountry.put("225", "VA");
        mccToCountry.put("734", "VE");
        mccToCountry.put("452", "VN");
        mccToCountry.put("543", "WF");
        mccToCountry.put("421", "YE");
        mccToCountry.put("645", "ZM");
        mccToCountry.put("648", "ZW");
    }

    static {
        // Only one MCC has an entry, and its inner keys are two-digit MNC strings, so an operator
        // with a three-digit MNC under that MCC finds no match.
        carrierRegionMap = new HashMap<>();
        // MCC 425 is shared; the MNC decides between PS and IL
        HashMap<String, String> il = new HashMap<>();
        il.put("05", "PS");
        il.put("06", "PS");
        il.put("01", "IL");
        il.put("02", "IL");
        il.put("03", "IL");
        il.put("77", "IL");
        carrierRegionMap.put("425", il);
    }

    /**
     * Returns the string stored under the search_buzz_appid meta-data key of this app's own
     * package, or null when there is no meta-data, the key is absent, or the package lookup throws
     * (the exception is swallowed).
     */
    public static String getAppId(Context context) {
        String appId = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appId = appInfo.metaData.getString("search_buzz_appid");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appId;
    }

    /**
     * Example: operator 40445 gives MCC 404, which maps to IN; "in" is in countryCodes, so it is
     * cached and returned. Operator 42505 gives MCC 425, which carrierRegionMap covers, so MNC 05
     * selects PS; "ps" is not supported and the result is an empty string.
     */
    public static String getCountryCode(Context context){
        if(!TextUtils.isEmpty(cachedCountryCode) && isSupportedCountry(cachedCountryCode)){
            return cachedCountryCode;
        }
        String countryCode = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The current network operator is used only when the SIM operator is empty.
        String simOperator = telephonyManager.getSimOperator();
        if(TextUtils.isEmpty(simOperator)){
            simOperator = telephonyManager.getNetworkOperator();
        }
        String countryIso = "";
        // At least three characters are needed to take the MCC; anything shorter leaves countryIso
        // empty and the method returns an empty string.
        if(!TextUtils.isEmpty(simOperator) && simOperator.length() >= 3){
            String mcc = simOperator.substring(0,3);
            // Null for an MCC not in the table; TextUtils.isEmpty below treats null as empty.
            countryIso = mccToCountry.get(mcc);
            // For a shared MCC the MNC-based answer replaces the table value, even when that
            // answer is null because the MNC is not listed.
            if(carrierRegionMap.containsKey(mcc)){
                countryIso = getCountryFromOperator(simOperator);
            }
        }
        if(!TextUtils.isEmpty(countryIso)){
            countryCode = countryIso.toLowerCase(Locale.US);
            // Malaysia is returned as the full word rather than "my", so the support check below
            // tests the lowercased ISO code instead of countryCode. Example: operator 50212 gives
            // MY, countryCode becomes "malaysia", "my" passes the check, and "malaysia" is cached.
            if(countryCode.equals("my")){
                countryCode = "malaysia";
            }

            if(!isSupportedCountry(countryIso.toLowerCase(Locale.US))){
                countryCode = "";
            } else {
                cachedCountryCode = countryCode;
            }
        } else{
            // Logs whether the lookup produced null rather than an empty string; either way the
            // method returns an empty string.
            AdLog.e("SearchBuzzUtils","countryCode == null : "+(countryIso == null));
        }
        return countryCode;
    }

    /**
     * Splits after three characters into MCC and MNC; a string of three or fewer characters has no
     * MNC and yields an empty string. Returns null when the MCC has an inner map that lacks the
     * MNC, and an empty string when the MCC has no inner map.
     */
    private static String getCountryFromOperator(String operator){
        if(TextUtils.isEmpty(operator)){
            return "";
        }
        if(operator.length()<=3){
            return "";
        }
        String mcc = operator.substring(0, 3);
        String mnc = operator.substring(3);
        HashMap<String, String> operatorMap = carrierRegionMap.get(mcc);
        if(operatorMap!=null){
            return operatorMap.get(mnc);
        }
        return "";
    }

    /**
     * Linear, case-sensitive match, so callers must pass a lowercased code; null gives false
     * because no list item equals null.
     */
    private static boolean isSupportedCountry(String country){
        for (String item : countryCodes) {
            if(item.equals(country)){
                return true;
            }
        }
        return false;
    }

    public static String localizeSearchUrl(Context context, String url) {
        if(!TextUtils.isEmpty(url) && url.startsWith("https://search.yahoo.com")) {
            String createCountryCode = getCountryCode(context);
            if(!TextUtils.isEmpty(createCountryCode)) {
                return url.replace("https://", "https://" + getCountryCode(context) + ".");
            }
        }
        return url;
    }
}
