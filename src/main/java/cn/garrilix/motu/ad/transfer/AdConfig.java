/*
 * Turns a JSON string into an AdConfig holding the target app's identity, a list of slot-to-id
 * entries and an optional screen entry. parseConfig returns null when the input is empty or
 * malformed, and parseJson returns null when "fa" or its "pkg" key is missing. When "pkg" is this
 * app's own package, the label, version and signature come from the installed package instead of
 * the JSON. Entries with an empty "fbid" are dropped, and the screen entry is kept only when its
 * strategy is accepted by ChargingManager.AdStrategy.fromValue and its "fbid" is non-empty.
 */
package cn.garrilix.motu.ad.transfer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daldato.lockscreen.ChargingManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

  /**
   * Screen slot settings; strategy holds the raw int, which parseJson accepts only when
   * AdStrategy.fromValue returns non-null.
   */
  static class ScreenConfig {
    String fbId;
    int strategy;

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("[strategy,fbID] is [").append(strategy).append(",").append(fbId).append("]");
      return sb.toString();
    }
  }

  /**
   * One slot id paired with its ad id; AdTransferManager stores fbId under the preference key
   * "fbid_" + sid.
   */
  static class FbEntry {
    int sid;
    String fbId;

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("[sid,fbID] is [").append(sid).append(",").append(fbId).append("]");
      return sb.toString();
    }
  }

  /**
   * Identity of the package the config is addressed to, copied into preferences by
   * AdTransferManager when the transfer is accepted.
   */
  static class AppInfo {
    String pkgName;
    String appLabel;
    String versionName;
    int versionCode;
    String signature;
  }

  public AppInfo app;
  public List<FbEntry> fbEntries;
  public ScreenConfig screen;

  /**
   * Returns null for null or empty input and for any JSONException, so callers only need a null
   * check.
   */
  public static AdConfig parseConfig(Context context, String json) {
    if (!TextUtils.isEmpty(json)) {
      try {
        return parseJson(context, json);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  private static AdConfig parseJson(Context context, String json) throws JSONException {
    JSONObject jsonObject = new JSONObject(json);
    AdConfig adConfig = new AdConfig();
    // app
    if (jsonObject.has("fa")) {
      JSONObject appObj = jsonObject.getJSONObject("fa");
      if (appObj.has("pkg")) {
        AppInfo appInfo = new AppInfo();
        String label;
        // for the own package the values come from the installed package
        String pkgName = appObj.getString("pkg");
        appInfo.pkgName = pkgName;
        if (TextUtils.equals(context.getPackageName(), pkgName)) {
          PackageInfo pi = getPackageInfo2(context, context.getPackageName());
          label = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
          appInfo.appLabel = label;
          appInfo.versionCode = pi.versionCode;
          appInfo.versionName = pi.versionName;
          // Only the first signature is used, as its hex character form.
          appInfo.signature = pi.signatures[0].toCharsString();
        } else {
          // All four keys are required here; a missing key throws JSONException, which makes
          // parseConfig return null.
          appInfo.appLabel = appObj.getString("app");
          appInfo.versionCode = appObj.getInt("vc");
          appInfo.versionName = appObj.getString("vn");
          appInfo.signature = appObj.getString("sign");
        }
        adConfig.app = appInfo;
      } else {
        // 否则不解析
        return null;
      }
    } else {
      return null;
    }
    // facebook
    List<FbEntry> fbEntries = new ArrayList<FbEntry>();
    adConfig.fbEntries = fbEntries;
    if (jsonObject.has("facebook")) {
      JSONArray jsonArray = jsonObject.getJSONArray("facebook");
      int len = jsonArray.length();
      for (int i = 0; i < len; i++) {
        JSONObject obj = jsonArray.getJSONObject(i);
        FbEntry fbEntry = new FbEntry();
        int sid = obj.getInt("sid");
        String fbId = obj.getString("fbid");
        fbEntry.sid = sid;
        fbEntry.fbId = fbId;
        // A missing "sid" or "fbid" throws and aborts the whole parse, but an empty "fbid" only
        // skips this entry.
        if (!TextUtils.isEmpty(fbId)) {
          fbEntries.add(fbEntry);
        }
      }
    }
    // screen
    if (jsonObject.has("screen")) {
      JSONObject screenJsonObj = jsonObject.getJSONObject("screen");
      int strategy = screenJsonObj.getInt("strategy");
      String fbId = screenJsonObj.getString("fbid");
      // For example, a strategy value unknown to AdStrategy leaves screen null, so callers treat
      // it as absent.
      if (ChargingManager.AdStrategy.fromValue(strategy) != null && !TextUtils.isEmpty(fbId)) {
        AdConfig.ScreenConfig screenConfig = new AdConfig.ScreenConfig();
        screenConfig.fbId = fbId;
        screenConfig.strategy = strategy;
        adConfig.screen = screenConfig;
      }
    }
    return adConfig;
  }

  private static PackageInfo getPackageInfo2(Context context, String pkg) {
    PackageManager pm = context.getPackageManager();
    PackageInfo pi = null;
    try {
      int flags = PackageManager.GET_DISABLED_COMPONENTS
          | PackageManager.GET_SIGNATURES;
      pi = pm.getPackageInfo(pkg, flags);
    } catch (PackageManager.NameNotFoundException e1) {
      e1.printStackTrace();
    }
    return pi;
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
