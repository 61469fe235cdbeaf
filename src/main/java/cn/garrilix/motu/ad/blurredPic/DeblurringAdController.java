package cn.garrilix.motu.ad.blurredPic;

import android.content.Context;

import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;

import com.duapps.ad.base.j;
import com.duapps.ad.base.z;
import com.duapps.ad.e_2;
import com.duapps.ad.g_2;

/**
 * Singleton that gates ad loading and fill for the deblurring overlay, using the loader built with
 * eventIdAd.
 */
public class DeblurringAdController {
    private static DeblurringAdController sInstance;

    private final Context mAppContext;

    private g_2 adLoader;

    private DeblurringAdController() {
        mAppContext = PhotoWonderApplication.getInstance();
        adLoader = new g_2(mAppContext, AppKeys.EventIds.eventIdAd);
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
     * A null listener throws. When loading is refused, the listener is never called, so callers
     * must set their own fallback, as DeblurringView does with its animation timeout.
     */
    public void loadAd(e_2 listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }

        if (canLoadAd()) {
            adLoader.b(listener);
            adLoader.load();
        }
    }

    /**
     * Unlike the filter controller, refusals here are only logged and send no analytics event.
     */
    private boolean canLoadAd() {
        boolean can = false;

        boolean isOrganic = AppPrefs.isOrganUser();
        if (!BlurredPicPrefs.getAdSwitch(isOrganic)) {
            j.e("DeblurringAdController", "isOrganic = " + isOrganic + " ,Deblurring ad switch is off");
            return can;
        }

        if (!z.gU(PhotoWonderApplication.getInstance())) {
            j.e("DeblurringAdController", "no net work");
            return can;
        }

        can = true;
        return can;
    }

    /**
     * Checks the same conditions as loadAd, but calls fill and takes no listener.
     */
    public void fill(){
        if (canLoadAd()) {
            adLoader.fill();
        }
    }
}
