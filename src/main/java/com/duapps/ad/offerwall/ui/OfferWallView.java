package com.duapps.ad.offerwall.ui;

import com.duapps.ad.entity.AdData;
import com.facebook.ads.NativeAd;

import java.util.List;

/**
 * The offer wall as its controller drives it. Nothing in the app creates an offer wall, so it has
 * only the members the controller calls.
 */
public interface OfferWallView {

    void setLoading(boolean visible);

    /** Nothing more can be loaded. */
    void disableRefresh();

    /** A load ended; noMore when no more ads can come. */
    void updateButtons(boolean loadingVisible, boolean noMore);

    void showEmpty(boolean loadingVisible);

    /**
     * Facebook native ads and the library's own AdData come through separate calls.
     */
    void showFbAds(List<NativeAd> ads);

    void showDlAds(List<AdData> ads);
}
