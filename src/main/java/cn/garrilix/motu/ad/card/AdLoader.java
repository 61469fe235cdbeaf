/*
 * Wraps the ad SDK's loader for the main grid placement, created with the application context.
 * Each load either logs a no-network analytics event or attaches the given listener and starts a
 * request.
 */
package cn.garrilix.motu.ad.card;

import android.content.Context;

import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Analytics;

import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.AdListener;

public class AdLoader
{
    private Context mAppContext;
    private com.duapps.ad.AdLoader loader;
    
    public AdLoader() {
        mAppContext = PhotoWonderApplication.getInstance();
        loader = new com.duapps.ad.AdLoader(mAppContext, AppKeys.EventIds.mainGridPid);
    }
    
    /**
     * A null listener throws IllegalArgumentException. Without a network the listener is never
     * called, so the caller gets no callback.
     */
    public void loadAd(final AdListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        
        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            Analytics.getInstance(mAppContext).logEvent("mg_ad_fail", "no_net");
        } else {
            loader.setListener(listener);
            loader.load();
        }
    }
}
