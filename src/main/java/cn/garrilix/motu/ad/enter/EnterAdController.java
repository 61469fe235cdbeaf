/*
 * Wraps a single AdLoader for the enter-ad slot in a process-wide singleton, and lets a load or
 * fill run only if canShowAd passes. canShowAd runs its checks in a fixed order: the switch, the
 * pro time since install, the daily show limit, the interval since the last show, and finally
 * network availability. It reads the organic or non-organic limits from EnterAdConfig. The first
 * check that fails logs an "enter_ad_error" event with its own code and returns false.
 * EnterAdActivity later takes the loaded ad through getCachedAd.
 */
package cn.garrilix.motu.ad.enter;

import android.content.Context;

import cn.garrilix.motu.photowonder.AppKeys.EventIds;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;

import com.appinfo.install.InstallInfo;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.AdListener;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.AdLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterAdController {
    private final Context mAppContext = PhotoWonderApplication.getInstance();
    private AdLoader adLoader;
    private static EnterAdController instance;

    private EnterAdController() {
        adLoader = new AdLoader(mAppContext, EventIds.eventIdK);
    }

    /**
     * The first call builds the controller and its AdLoader, and later calls return that same
     * instance.
     */
    public static EnterAdController getInstance() {
        if (instance == null) {
            synchronized (EnterAdController.class) {
                if (instance == null) {
                    instance = new EnterAdController();
                }
            }
        }
        return instance;
    }

    public void loadAd(AdListener adLoadListener) {
        // The null check runs before canShowAd, so a null listener throws even when no load would
        // happen.
        if (null == adLoadListener) {
            throw new IllegalArgumentException();
        }
        if (canShowAd()) {
            adLoader.setListener(adLoadListener);
            adLoader.load();
        }
    }

    public void fill() {
        if (canShowAd()) {
            // Unlike loadAd, fill passes the same gate but leaves the loader's listener unchanged.
            adLoader.fill();
        }
    }

    private boolean canShowAd() {
        long now = System.currentTimeMillis();
        JSONObject jsonEventObject;
        boolean isOrganic = AppPrefs.isOrganUser();

        if (!EnterAdConfig.isSwitchOn(isOrganic)) {
            AdLog.e("EnterAdController", "isOrganic = " + isOrganic + " ,exit ad switch is off");
            jsonEventObject = new JSONObject();
            try {
                jsonEventObject.put("error_code", "error1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(mAppContext).logEvent("enter_ad_error", jsonEventObject);
            return false;
        }

        int proTime = EnterAdConfig.getProTime(isOrganic);
        // Pro time is in hours: 6 becomes 21,600,000 ms, so an install younger than six hours is
        // refused. The 60L keeps the product in long arithmetic.
        if (proTime * 60L * 60 * 1000 > InstallInfo.getInstance().getTimeSinceInstall()) {
            AdLog.e("EnterAdController", "isOrganic = " + isOrganic + " ,exit in protect time, protime = " + proTime);
            jsonEventObject = new JSONObject();
            try {
                jsonEventObject.put("error_code", "error2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(mAppContext).logEvent("enter_ad_error", jsonEventObject);
            return false;
        }

        int showLimit = EnterAdConfig.getShowLimit(isOrganic);
        AdLog.e("EnterAdController", "showLimit " + showLimit);
        // Once the 24-hour window has lapsed, the count is reset to 0 but en_begin is left as it
        // is. EnterAdActivity starts the new window on the next show.
        if (now - EnterAdConfig.getBeginTime() > 24 * 60 * 60 * 1000) {
            EnterAdConfig.setShowCount(0);
        }
        int showCount = EnterAdConfig.getShowCount();
        AdLog.e("EnterAdController", "showCount " + showCount);
        // With the default limit of 999 and a count of 0 this check passes, while a limit of 0
        // refuses every load.
        if (showLimit <= showCount) {
            AdLog.e("EnterAdController", "isOrganic = " + isOrganic + " ,exit in show limit, showLimit = " + showLimit + " ,showCount = " + showCount);
            jsonEventObject = new JSONObject();
            try {
                jsonEventObject.put("error_code", "error3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(mAppContext).logEvent("enter_ad_error", jsonEventObject);
            return false;
        }

        long interval = EnterAdConfig.getIntervalMinute(isOrganic) * 60L * 1000;
        long dis = now - EnterAdConfig.getShowTime();
        // An interval of 30 gives 1,800,000 ms, so a show 10 minutes ago (600,000 ms) is refused.
        // A zero or negative gap, as after the clock is set back, passes this check.
        if (dis > 0 && dis < interval) {
            AdLog.e("EnterAdController", "isOrganic = " + isOrganic + " , 间隔时间内");
            jsonEventObject = new JSONObject();
            try {
                jsonEventObject.put("error_code", "error6");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(mAppContext).logEvent("enter_ad_error", jsonEventObject);
            return false;
        }


        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            AdLog.e("EnterAdController", "no net work");
            jsonEventObject = new JSONObject();
            try {
                jsonEventObject.put("error_code", "error4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.getInstance(mAppContext).logEvent("enter_ad_error", jsonEventObject);
            return false;
        }
        return true;
    }

    public AdInfo getCachedAd() {
        // EnterAdActivity treats a null result as no ad and logs error5.
        return adLoader.getCachedAd();
    }
}
