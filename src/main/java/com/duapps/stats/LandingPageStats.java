/*
 * Sends landing-page analytics through the com.duapps.util SceneReport singleton. The show,
 * bottom-click and back-click events each post a count of 1 keyed by the scene type's key. The
 * stay-time event posts a JSON object instead. DEBUG is read once from DebugLog when the class
 * loads, and only when it is true are the events also logged.
 */
package com.duapps.stats;

import android.content.Context;

import com.duapps.scene.SceneType;
import com.duapps.util.DebugLog;
import com.duapps.util.SceneReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * landingpage的数据统计类
 */

public class LandingPageStats {
	/**
	 * Fixed at class load, so later changes to DebugLog's state do not affect logging here.
	 */
	public static final boolean DEBUG = DebugLog.isDebug();
	private static final String TAG = "LandingPage_Stats";

	/**
	 * 上报landingpage显示的数据
	 * 
	 * @param _type
	 *            场景类型
	 */
    public static void reportShow(Context _context, SceneType _type) {
		// _type must be non-null, because its key is read before anything is sent.
		SceneReport.getInstance(_context).reportEvent("ds_show", _type.key, 1);
        if (DEBUG) {
            DebugLog.info(TAG, "landingpage show=" + _type.key);
        }
	}

	/**
	 * 点击了landingpage底部按钮
	 */
    public static void reportBottomClick(Context _context, SceneType _type) {
		SceneReport.getInstance(_context).reportEvent("ds_bottom_click", _type.key, 1);
        if (DEBUG) {
            DebugLog.info(TAG, "landingpage btn click=" + _type.key);
        }
	}

    public static void reportBackClick(Context _context, SceneType _type) {
		// Back-button clicks are counted the same way as bottom clicks, under a separate event id.
		SceneReport.getInstance(_context).reportEvent("ds_back_click", _type.key, 1);
        if (DEBUG) {
            DebugLog.info(TAG, "landingpage back click=" + _type.key);
        }
	}

	/**
	 * 记录页面驻留时间
	 */
    public static void reportLiveTime(Context _context, SceneType _type, long _time) {
		// The scene key goes under "type" and the duration under "live_time". If a put throws, the
		// report is skipped and only the stack trace is printed.
		JSONObject json = new JSONObject();
		try {
			json.put("type", _type.key);
			json.put("live_time", _time);
			SceneReport.getInstance(_context).reportEvent("ds_s_l_mainkey", json);
            if (DEBUG) {
                DebugLog.info(TAG, "landingpage sceneType=" + _type.key + "  页面停留时间=" + _time);
            }
		} catch (JSONException e) {
            e.printStackTrace();
		}
	}
}
