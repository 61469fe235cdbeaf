/*
 * Holds two sets of four integer ids (search, column, wall, big), one for offline use and one for
 * online use. The ids come from a JSON string or, when that string is empty, from the bundled
 * asset swipe_sids.json. loadSids parses the ids and then calls selectMode, which copies the set
 * for the current mode into the public selected* fields that other code reads. All state is static
 * and shared across the process. The selected* values stay zero until loadSids or selectMode has
 * run, and a later selectMode switch reuses whatever ids were last parsed.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSearchConfig {

    private static int offlineSearch;
    private static int offlineColumn;
    private static int offlineWall;
    private static int offlineBig;

    private static int onlineSearch;
    private static int onlineColumn;
    private static int onlineWall;
    private static int onlineBig;

    private static boolean offlineMode;

    public static int selectedSearch;
    public static int selectedColumn;
    public static int selectedWall;
    public static int selectedBig;

    /**
     * Stores the mode so that a later loadSids applies it again. The mode defaults to false, so
     * the online ids are used until selectMode(true) is called.
     */
    public static void selectMode(boolean offlineMode) {
        AdSearchConfig.offlineMode = offlineMode;
        if (AdSearchConfig.offlineMode) {
            selectedSearch = offlineSearch;
            selectedColumn = offlineColumn;
            selectedWall = offlineWall;
            selectedBig = offlineBig;
        } else {
            selectedSearch = onlineSearch;
            selectedColumn = onlineColumn;
            selectedWall = onlineWall;
            selectedBig = onlineBig;
        }
    }

    public static void loadSids(Context context, String sidJson) {
        if (TextUtils.isEmpty(sidJson)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            BufferedInputStream is = null;
            try {
                is = new BufferedInputStream(context.getAssets()
                        .open("swipe_sids.json"));
                // Copies the asset into memory in chunks of up to 4096 bytes until read returns no
                // more data.
                byte[] tmpBuf = new byte[4096];
                int readCnt;
                while ((readCnt = is.read(tmpBuf)) > 0) {
                    os.write(tmpBuf, 0, readCnt);
                }
            } catch (IOException e) {
                // A read failure after the asset has opened still reaches the caller as
                // IllegalArgumentException. In that case is is non-null, so the finally block only
                // closes the stream and completes normally.
                throw new java.lang.IllegalArgumentException("swipe sids Json is illegal");
            } finally {
                // the asset could not be opened: give up quietly
                if (is == null) {
                    return;
                }
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            sidJson = os.toString();
            parseSids(sidJson);
            selectMode(offlineMode);
        } else {
            parseSids(sidJson);
            selectMode(offlineMode);
        }
    }

    private static void parseSids(String sidJson) {

        try {
            if (TextUtils.isEmpty(sidJson)) {
                throw new java.lang.IllegalArgumentException("swipe sids Json cannot be null");
            }

            JSONObject jo = new JSONObject(sidJson);
            // A missing offline or online section leaves that set's earlier values unchanged,
            // which are zero on the first load. A section that is present must contain all four
            // keys, because getInt throws JSONException for a missing or non-numeric key. That
            // exception is rethrown below as IllegalArgumentException.
            JSONObject offline = jo.optJSONObject("offline");
            if (null != offline) {
                offlineBig = offline.getInt("big");
                offlineWall = offline.getInt("wall");
                offlineColumn = offline.getInt("column");
                offlineSearch = offline.getInt("search");
            }

            JSONObject online = jo.optJSONObject("online");
            if (null != online) {
                onlineBig = online.getInt("big");
                onlineWall = online.getInt("wall");
                onlineColumn = online.getInt("column");
                onlineSearch = online.getInt("search");
            }


        } catch (JSONException e) {
            throw new java.lang.IllegalArgumentException("swipe sids Json params is illegal");
        }
    }

}
