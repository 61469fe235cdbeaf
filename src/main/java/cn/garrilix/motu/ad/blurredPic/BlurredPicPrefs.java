/*
 * Stores the deblurring feature's settings and counters in the private "deblurring"
 * SharedPreferences file of the application instance. applyConfig parses a JSON object and writes
 * four on/off switches and the picture URL array in one edit, then restarts the BlurredPicManager
 * cycle. getBlurSwitch, getAdSwitch and getPicUrls read those values back, choosing the organic or
 * non-organic key from the caller's flag. The other getters and setters keep repeat, count, show
 * and download-index state, and every write goes through apply(), which commits asynchronously.
 */
package cn.garrilix.motu.ad.blurredPic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlurredPicPrefs {
    private static String PIC_COUNT_KEY;
    private static String PIC_SHOW_NUM_KEY;
    private static String PIC_REPEAT_KEY;
    private static String SHOW_TIMES_KEY;
    private static String HAD_OPEN_KEY;
    private static String PIC_DOWNLOAD_INDEX_KEY;
    private static String PIC_DOWNLOAD_FAILED_KEY;

    /**
     * Null or empty json is ignored. A switch missing from the object defaults to true, so
     * {"bl_switch":false} stores bl_switch false and the other three true. A malformed string
     * throws JSONException before the edit, so nothing is stored and the cycle is not restarted.
     */
    public static void applyConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                // When bl_pic_url is missing or is not an array, null goes to putString, which
                // SharedPreferences treats as removing the key; getPicUrls then returns null.
                getSharedPreferences()
                        .edit()
                        .putBoolean("bl_switch", jsonObject.optBoolean("bl_switch", true))
                        .putBoolean("bl_org_switch", jsonObject.optBoolean("bl_org_switch", true))
                        .putBoolean("bl_ad_switch", jsonObject.optBoolean("bl_ad_switch", true))
                        .putBoolean("bl_org_ad_switch", jsonObject.optBoolean("bl_org_ad_switch", true))
                        .putString("bl_pic_url", jsonObject.optJSONArray("bl_pic_url") == null ? null :
                                jsonObject.optJSONArray("bl_pic_url").toString())
                        .apply();

                // Runs after apply(), which updates the in-memory preferences at once, so the
                // restarted cycle reads the new values.
                BlurredPicManager.getInstance().restartCycle();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Organic users read bl_org_switch and others read bl_switch; both are true until applyConfig
     * stores a value.
     */
    public static boolean getBlurSwitch(boolean isOrganic) {
        return isOrganic ?
                getSharedPreferences().getBoolean("bl_org_switch", true) :
                getSharedPreferences().getBoolean("bl_switch", true);
    }

    public static boolean getAdSwitch(boolean isOrganic) {
        return isOrganic ?
                getSharedPreferences().getBoolean("bl_org_ad_switch", true) :
                getSharedPreferences().getBoolean("bl_ad_switch", true);
    }

    /**
     * Returns null, not an empty list, when no URL array is stored or the stored text fails to
     * parse. A stored empty array gives an empty list, and elements keep their array order in the
     * string form optString gives.
     */
    public static ArrayList<String> getPicUrls() {
        ArrayList<String> picUrls = null;

        try {
            String json = getSharedPreferences().getString("bl_pic_url", "");
            if (!TextUtils.isEmpty(json)) {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray != null) {
                    picUrls = new ArrayList<String>();

                    for (int i=0; i<jsonArray.length(); i++) {
                        picUrls.add(jsonArray.optString(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return picUrls;
    }

    static {
        // The key names are set in this static initializer, which runs before any static method of
        // the class, so the getters and setters never see a null key.
        PIC_COUNT_KEY = "deblurring_pic_count";
        PIC_SHOW_NUM_KEY = "deblurring_pic_show_num";
        PIC_REPEAT_KEY = "deblurring_pic_repeat";
        SHOW_TIMES_KEY = "blurred_show_times";
        HAD_OPEN_KEY = "blurred_had_open";
        PIC_DOWNLOAD_INDEX_KEY = "blurred_pic_download_index";
        PIC_DOWNLOAD_FAILED_KEY = "blurred_pic_download_faild";
    }

    private static SharedPreferences getSharedPreferences() {
        return PhotoWonderApplication.getInstance()
                .getSharedPreferences("deblurring", Context.MODE_PRIVATE);
    }

    public static boolean isRepeat() {
        return getSharedPreferences().getBoolean(PIC_REPEAT_KEY, false);
    }

    public static void setRepeat(boolean repeat) {
        getSharedPreferences().edit().putBoolean(PIC_REPEAT_KEY, repeat).apply();
    }

    public static int getPicCount() {
        return getSharedPreferences().getInt(PIC_COUNT_KEY, 0);
    }

    public static void setPicCount(int num) {
        getSharedPreferences().edit().putInt(PIC_COUNT_KEY, num).apply();
    }

    public static int getPicShowNum() {
        return getSharedPreferences().getInt(PIC_SHOW_NUM_KEY, 0);
    }

    public static void setPicShowNum(int num) {
        getSharedPreferences().edit().putInt(PIC_SHOW_NUM_KEY, num).apply();
    }

    /**
     * Reads the stored count and writes it back plus one, so 2 becomes 3; the stored count starts
     * at 0.
     */
    public static void incrementShowTimes() {
        getSharedPreferences().edit().putInt(SHOW_TIMES_KEY, getShowTimes() +1).apply();
    }

    public static int getShowTimes() {
        return getSharedPreferences().getInt(SHOW_TIMES_KEY, 0);
    }

    /**
     * True only while markHadOpen has not been called and fewer than 3 shows were counted; after
     * three incrementShowTimes calls it returns false.
     */
    public static boolean shouldShow() {
        return !getSharedPreferences().getBoolean(HAD_OPEN_KEY, false) &&
                getShowTimes() < 3;
    }

    public static void markHadOpen() {
        getSharedPreferences().edit().putBoolean(HAD_OPEN_KEY, true).apply();
    }

    public static void setDownloadIndex(int index) {
        getSharedPreferences().edit().putInt(PIC_DOWNLOAD_INDEX_KEY, index).apply();
    }

    public static void incrementDownloadIndex() {
        getSharedPreferences().edit().putInt(PIC_DOWNLOAD_INDEX_KEY, getDownloadIndex() + 1).apply();
    }

    public static int getDownloadIndex() {
        return getSharedPreferences().getInt(PIC_DOWNLOAD_INDEX_KEY, 0);
    }
}
