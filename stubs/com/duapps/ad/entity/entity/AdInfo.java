// Stand-in for the DU ad SDK's native ad (com.duapps.ad.entity.entity.AdInfo), the ad that a
// loader or cache hands out. The SDK's callers know its members under several names: each second
// name leads to the first one, which the ad classes implement.
package com.duapps.ad.entity.entity;

import android.view.View;

import com.duapps.ad.AdClickListener;

import java.util.List;

public interface AdInfo {

    default String getAdTitle() {
        return null;
    }

    default String getAdBody() {
        return null;
    }

    default String getAdCallToAction() {
        return null;
    }

    default String getAdSocialContext() {
        return null;
    }

    default String getAdIconUrl() {
        return null;
    }

    default String getIconUrl() {
        return getAdIconUrl();
    }

    /** The cover (main) image. */
    default String getAdImageUrl() {
        return null;
    }

    default String getImageUrl() {
        return getAdImageUrl();
    }

    default String getCoverImageUrl() {
        return getAdImageUrl();
    }

    default String getAdId() {
        return null;
    }

    default String getPackageName() {
        return null;
    }

    /** The network that served the ad: 2 and 12 Facebook, 4 AdMob, 5 MoPub, 7 Taboola, 11 buzz. */
    default int getAdChannelType() {
        return 0;
    }

    default int getChannelType() {
        return getAdChannelType();
    }

    default int getAdType() {
        return getAdChannelType();
    }

    /** For an AdMob ad: 0 a content ad, 1 an app install ad. */
    default int getNativeAdType() {
        return -1;
    }

    default int getAdSourceCode() {
        return getNativeAdType();
    }

    /** The name of the ad's source, for the stats. */
    default String getSourceType() {
        return null;
    }

    default int getPriority() {
        return 0;
    }

    default int getAdStarRating() {
        return 0;
    }

    default String getAdChoicesUrl() {
        return null;
    }

    /** The network's own ad object (e.g. a Facebook NativeAd). */
    default Object getRealAd() {
        return null;
    }

    default Object getRawAd() {
        return getRealAd();
    }

    default void registerViewForInteraction(View view) {
    }

    default void registerViewForInteraction(View view, List<View> clickableViews) {
        registerViewForInteraction(view);
    }

    default void unregisterView() {
    }

    default void destroy() {
    }

    default void setAdListener(AdClickListener listener) {
    }

    default void setClickListener(AdClickListener listener) {
        setAdListener(listener);
    }

    default void setAdClickListener(AdClickListener listener) {
        setAdListener(listener);
    }

    default void setListener(AdClickListener listener) {
        setAdListener(listener);
    }
}
