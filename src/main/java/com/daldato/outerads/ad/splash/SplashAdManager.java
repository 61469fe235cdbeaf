package com.daldato.outerads.ad.splash;

import android.app.Activity;
import android.content.Context;

import com.daldato.outerads.AdConfig;
import com.daldato.outerads.AdConstants;
import com.daldato.outerads.AdStats;
import com.duapps.ad.AdError2;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;

/**
 * Loads the splash ad for the splash screen, which then opens SplashScreenAdActivity on
 * CODE_AD_LOADED.
 */
public class SplashAdManager {

    private static final String TAG = "SplashAdManager";

    public static final int CODE_AD_LOADED = 1;
    public static final int CODE_AD_FAILED = 2;

    private static final SplashAdManager instance = new SplashAdManager();

    private Context mContext;
    private AdLoader adLoader;
    private SplashAdListener listener;
    private Class<? extends Activity> nextActivity;

    private SplashAdManager() {
    }

    public static SplashAdManager getInstance() {
        return instance;
    }

    /**
     * Loads the ad unless the splash config turned it off. The splash activity hears the result;
     * nextActivity is where SplashScreenAdActivity goes when it closes.
     */
    public <T extends Activity & SplashAdListener> void loadSplashAd(T activity, Class<? extends Activity> nextActivity) {
        // When the switch is off, neither code is reported. A caller waiting for onSplashAdUpdate
        // must have its own way out.
        if (!AdConfig.isSplashAdEnabled(activity)) {
            AdLog.e(TAG, "splash ad switch is off");
            return;
        }
        // The application context keeps the loader from holding on to the splash activity.
        mContext = activity.getApplicationContext();
        this.nextActivity = nextActivity;
        listener = activity;
        // An earlier loader is destroyed before it is replaced, so only the newest load's result
        // counts.
        if (adLoader != null) {
            adLoader.destroy();
        }
        adLoader = new AdLoader(mContext, AdConstants.SPLASH_PID);
        adLoader.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdLoader loader) {
                notifyListener(CODE_AD_LOADED);
            }

            @Override
            public void onError(AdLoader loader, AdError2 error) {
                // The error code goes into the value, e.g. "sale_" + the code.
                AdStats.reportCount(mContext, "sac", "sale_" + error.getErrorCode(), 1);
                notifyListener(CODE_AD_FAILED);
            }

            @Override
            public void onClick(AdLoader loader) {
            }
        });
        adLoader.load();
    }

    /**
     * The splash is done waiting: later results are no longer reported. A loaded ad stays for
     * SplashScreenAdActivity.
     */
    public void stopSplashAd() {
        listener = null;
    }

    private void notifyListener(int code) {
        // Read once into a local, so a stopSplashAd in between can't null it after the check.
        SplashAdListener current = listener;
        if (current != null) {
            current.onSplashAdUpdate(code);
        }
    }

    /**
     * Null when no load has started or the loader holds no ad.
     */
    AdInfo getLoadedAd() {
        return adLoader == null ? null : adLoader.getCachedAd();
    }

    Class<? extends Activity> getNextActivity() {
        return nextActivity;
    }
}
