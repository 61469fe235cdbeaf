/*
 * Callbacks fired when an ad card is clicked and when ad loading finishes.
 */
package com.daldato.lazyswipe.ad.extra;

import com.duapps.ad.AdError2;

public interface AdCardListener {

    /**
     * 当广告点击时回调该方法
     *
     * @param card 点击广告的Card
     */
    public void onCardClick(BaseCardView card);

    public void onAdLoaded(AdError2 error2);
}
