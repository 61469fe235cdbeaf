package cn.garrilix.motu.ad.card;

import android.content.Context;

import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.Analytics;

import com.duapps.ad.base.z;
import com.duapps.ad.e_2;
import com.duapps.ad.g_2;

public class AdLoader
{
    private Context mAppContext;
    private g_2 loader;
    
    public AdLoader() {
        mAppContext = PhotoWonderApplication.getInstance();
        loader = new g_2(mAppContext, AppKeys.EventIds.mainGridPid);
    }
    
    public void loadAd(final e_2 listener) {
        // The listener is required because it is passed directly to the loader.
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        
        // With no network, nothing is loaded and the listener is never called; only an analytics
        // event is logged.
        if (!z.gU(mAppContext)) {
            Analytics.getInstance(mAppContext).logEvent("mg_ad_fail", "no_net");
        } else {
            loader.b(listener);
            loader.load();
        }
    }
}
