/*
 * Wraps an AdLoader for the main banner placement. loadAd requires a listener and starts a load
 * only when canLoadAd passes, so results reach the caller only through that listener. canLoadAd
 * checks network first and then the banner switch matching the user's organic status, reporting
 * mb_ad_error with reason net or sw when it refuses.
 */
package cn.garrilix.motu.ad.mainbanner;

import android.content.Context;

import cn.garrilix.motu.SwitchConfigManager;
import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;

import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;

/**
 * 主画面广告加载管理类
 */
public class MainBannerAdLoader {

    private AdLoader adLoader;
    private Context mAppContext = PhotoWonderApplication.getInstance();

    public void loadAd(AdListener listener) {
        //判断adloder listener是否为null
        if (listener == null) {
            // A null listener throws before any network or switch check.
            throw new IllegalArgumentException();
        }
        if (canLoadAd()) {
            // The listener is set only when a load starts; a refused load never calls it.
            adLoader.setListener(listener);
            adLoader.load();
        }
    }

    /**
     * 判断是否可以重新获取广告，判断当前网络环境和广告开关是否开启
     */
    private boolean canLoadAd() {
        boolean res = false;
        //判断网络
        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            Analytics.getInstance(mAppContext).reportEvent("mb_ad_error", "net");
        } else {
            //判断开关是否开启
            boolean isOrganic = AppPrefs.isOrganUser();
            // && binds tighter than ||, so this reads as (organic and organic switch on) or (not
            // organic and normal switch on).
            if ((isOrganic && SwitchConfigManager.isMainBannerOrganSwitchOn()) || !isOrganic && SwitchConfigManager.isMainBannerSwitchOn()) {
                res = true;
            } else {
                Analytics.getInstance(mAppContext).reportEvent("mb_ad_error", "sw");
            }
        }
        return res;
    }

    public MainBannerAdLoader() {
        // Each loader instance creates its own AdLoader for the main banner id.
        adLoader = new AdLoader(mAppContext, AppKeys.EventIds.mainBannerAdId);
    }
}
