package com.dl.shell.scenerydispatcher.caller;

import android.content.Context;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.ad.AdData2;
import com.dl.shell.scenerydispatcher.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the entry page data of the recommended packages, read from the config's white app list:
 * each object there with a "pkg" gives that package's texts, image and action.
 */
public class CallerMonitor {

    private static final CallerMonitor instance = new CallerMonitor();
    private volatile Map<String, AdData2> adData = new HashMap<String, AdData2>();

    public static CallerMonitor getInstance() {
        return instance;
    }

    public void refresh(Context context) {
        load(PreferenceHelper.getWhiteAppList(context));
    }

    public void load(String whiteAppList) {
        Map<String, AdData2> map = new HashMap<String, AdData2>();
        if (!TextUtils.isEmpty(whiteAppList)) {
            try {
                JSONArray array = new JSONArray(whiteAppList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null || TextUtils.isEmpty(item.optString("pkg"))) continue;
                    AdData2 data = new AdData2();
                    data.pkg = item.optString("pkg");
                    data.contentText = item.optString("content");
                    data.buttonText = item.optString("button");
                    data.imageUrl = item.optString("image", null);
                    data.action = item.optString("action", null);
                    map.put(data.pkg, data);
                }
            } catch (JSONException e) {
                // a list that does not parse gives no entry data
            }
        }
        adData = map;
    }

    public AdData2 findAdData(String pkg) {
        return pkg == null ? null : adData.get(pkg);
    }
}
