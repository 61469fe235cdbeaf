// Stand-in for the DU ad SDK's AdMob native ad (com.duapps.ad.admob.AdMobNativeAdapter).
package com.duapps.ad.admob;

import com.duapps.ad.entity.entity.AdInfo;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdMobNativeAdapter implements AdInfo {

    /** The AdMob ad: one of the two is set. */
    public static class NativeAdWrapper {
        public NativeAppInstallAd appInstallAd;
        public NativeContentAd contentAd;
    }

    private final NativeAdWrapper mWrapper;

    public AdMobNativeAdapter(NativeAdWrapper wrapper) {
        mWrapper = wrapper;
    }

    public NativeAdWrapper getNativeAdWrapper() {
        return mWrapper;
    }

    public boolean hasAppInstallAd() {
        return mWrapper.appInstallAd != null;
    }

    public boolean hasContentAd() {
        return mWrapper.contentAd != null;
    }

    @Override
    public int getAdChannelType() {
        return 4;
    }

    @Override
    public int getNativeAdType() {
        return hasAppInstallAd() ? 1 : 0;
    }

    @Override
    public String getSourceType() {
        return "admob";
    }

    @Override
    public Object getRealAd() {
        return mWrapper;
    }
}
