package cn.garrilix.motu.ad.mainbanner;

import android.content.Context;

import cn.garrilix.motu.SwitchConfigManager;
import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;

import com.duapps.ad.base.z;
import com.duapps.ad.e_2;
import com.duapps.ad.g_2;

/**
 * 主画面广告加载管理类
 */
public class MainBannerAdLoader {

    private g_2 adLoader;
    private Context mAppContext = PhotoWonderApplication.getInstance();

    public void loadAd(e_2 listener) {
        //判断adloder listener是否为null
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        if (canLoadAd()) {
            // The listener is attached before load so no result is missed.
            adLoader.b(listener);
            adLoader.load();
        }
    }

    /**
     * 判断是否可以重新获取广告，判断当前网络环境和广告开关是否开启
     */
    private boolean canLoadAd() {
        boolean res = false;
        //判断网络
        if (!z.gU(mAppContext)) {
            // Each rejection is reported with a reason: "net" for no network, "sw" for a closed
            // switch.
            Analytics.getInstance(mAppContext).reportEvent("mb_ad_error", "net");
        } else {
            //判断开关是否开启
            boolean isOrganic = AppPrefs.isOrganUser();
            // Organic and non-organic users each have their own switch.
            if ((isOrganic && SwitchConfigManager.isMainBannerOrganSwitchOn()) || !isOrganic && SwitchConfigManager.isMainBannerSwitchOn()) {
                res = true;
            } else {
                Analytics.getInstance(mAppContext).reportEvent("mb_ad_error", "sw");
            }
        }
        return res;
    }

    public MainBannerAdLoader() {
        adLoader = new g_2(mAppContext, AppKeys.EventIds.mainBannerAdId);
    }
}
