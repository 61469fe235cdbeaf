/*
 * Gates ad requests for the deblurring screen through one shared AdLoader, created with
 * AppKeys.EventIds.eventIdAd on the application context. loadAd and fill both call canLoadAd
 * first. canLoadAd requires the ad switch from BlurredPicPrefs for the user's organic status to be
 * on and a network to be available. When either check fails, the request is only logged and
 * nothing else happens.
 */
package cn.garrilix.motu.ad.blurredPic;

import android.content.Context;

import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;

public class DeblurringAdController {
    private static DeblurringAdController sInstance;

    private final Context mAppContext;

    private AdLoader adLoader;

    private DeblurringAdController() {
        mAppContext = PhotoWonderApplication.getInstance();
        adLoader = new AdLoader(mAppContext, AppKeys.EventIds.eventIdAd);
    }

    /**
     * 单例
     */
    public static DeblurringAdController getInstance() {
        if (sInstance == null) {
            synchronized (DeblurringAdController.class) {
                if (sInstance == null) {
                    sInstance = new DeblurringAdController();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null listener throws even when loading would be refused. The listener replaces any earlier
     * one on the shared loader, so only the latest caller gets callbacks.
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
     * The switch is checked first, so while it is off the network state is never queried.
     */
    private boolean canLoadAd() {
        boolean can = false;

        boolean isOrganic = AppPrefs.isOrganUser();
        if (!BlurredPicPrefs.getAdSwitch(isOrganic)) {
            AdLog.e("DeblurringAdController", "isOrganic = " + isOrganic + " ,Deblurring ad switch is off");
            return can;
        }

        if (!NetworkUtils.isNetworkAvailable(PhotoWonderApplication.getInstance())) {
            AdLog.e("DeblurringAdController", "no net work");
            return can;
        }

        can = true;
        return can;
    }

    public void fill(){
        if (canLoadAd()) {
            adLoader.fill();
        }
    }
}
