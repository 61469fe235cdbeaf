/*
 * Sends install-guide events for shown, clicked and installed, each under its own event id, with
 * one payload built by sendReport. The payload holds the ad package, scene id, entry, source and
 * current network type. The context for the network lookup and the reporter is taken from
 * SceneContextProvider at call time.
 */
package com.duapps.stats;

import com.duapps.scene.SceneContextProvider;
import com.duapps.util.DebugLog;
import com.duapps.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneReport {

	public static void reportGuideShown(String _adPkg, int _sceneId, String _source, String _entry) {
		sendReport("ds_srp_guidesh", _adPkg, _sceneId, _source, _entry);
	}

	public static void reportGuideClick(String _adPkg, int _sceneId, String _source, String _entry) {
		sendReport("ds_srp_guidecl", _adPkg, _sceneId, _source, _entry);

	}

	public static void reportGuideInstall(String _adPkg, int _sceneId, String _source, String _entry) {
		sendReport("ds_srp_guidein", _adPkg, _sceneId, _source, _entry);
	}

	/**
	 * A JSONException drops the event; it is logged only when DebugLog reports debug mode.
	 */
	private static void sendReport(String _eventId, String _adPkg, int _sceneId, String _source, String _entry) {
		try {
			JSONObject json = new JSONObject();
			json.put("adpkg", _adPkg);
			json.put("sid", _sceneId);
			json.put("entry", _entry);
			json.put("source", _source);
			json.put("net", NetworkUtil.getNetworkType(SceneContextProvider.getContext()));
			// The full package name is needed because this class has the same simple name as the
			// reporter it calls.
			com.duapps.util.SceneReport.getInstance(SceneContextProvider.getContext()).reportEvent(_eventId, json);
		} catch (JSONException e) {
			if (DebugLog.isDebug())
				DebugLog.debugWithThrowable("SceneReport", "create report content failed.", e);
		}
	}
}
