/*
 * Gates ad requests for the filter-download feature through one shared AdLoader, created with
 * AppKeys.EventIds.eventIdW on the application context. loadAd calls setListener and load only
 * when canLoadAd passes. canLoadAd requires the ad switch from FilterDownConfig for the user's
 * organic status to be on and a network to be available. Each refusal is logged and reported as an
 * Analytics event, while the caller's listener receives no callback.
 */
package cn.garrilix.motu.ad.filterdown;

import android.content.Context;

import cn.garrilix.motu.filterdown.FilterDownConfig;
import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterDownAdController {
    private static FilterDownAdController sInstance;

    private final Context mAppContext;

    private AdLoader adLoader;

    private FilterDownAdController() {
        mAppContext = PhotoWonderApplication.getInstance();
        adLoader = new AdLoader(mAppContext, AppKeys.EventIds.eventIdW);
    }

    /**
     * Double-checked lazy creation. Every caller shares one AdLoader loader built with eventIdW.
     */
    public static FilterDownAdController getInstance() {
        if (sInstance == null) {
            synchronized (FilterDownAdController.class) {
                if (sInstance == null) {
                    sInstance = new FilterDownAdController();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null listener throws before any check. The listener replaces the previous one on the
     * shared loader, so only the latest caller is notified.
     */
    public void loadAd(AdListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }

        if (canLoadAd()) {
            adLoader.setListener(listener);
            adLoader.load();
        }
    }

    /**
     * Each refusal logs and sends a "filter_ad_error" event; "error1" means the switch is off and
     * "error2" means NetworkUtils.isNetworkAvailable returned false.
     */
    private boolean canLoadAd() {
        boolean can = false;

        // The organic flag picks which switch FilterDownConfig reports.
        boolean isOrganic = AppPrefs.isOrganUser();
        if (!FilterDownConfig.getAdSwitch(isOrganic)) {
            AdLog.e("FilterDownAdController", "isOrganic = " + isOrganic + " ,滤镜下载 ad switch is off");

            // A JSONException from put is only printed, and the event is still sent with whatever
            // the object holds.
            JSONObject json = new JSONObject();
            try {
                json.put("error_code", "error1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(mAppContext).trackEvent("filter_ad_error", json);
            return can;
        }

        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            AdLog.e("FilterDownAdController", "no net work");

            JSONObject json = new JSONObject();
            try {
                json.put("error_code", "error2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(mAppContext).trackEvent("filter_ad_error", json);
            return can;
        }

        can = true;
        return can;
    }
}
