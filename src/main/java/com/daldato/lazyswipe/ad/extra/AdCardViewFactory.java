package com.daldato.lazyswipe.ad.extra;

import android.content.Context;

import com.duapps.ad.entity.entity.AdInfo;

/**
 * Builds the card of the given type for one ad.
 */
public class AdCardViewFactory {

    /**
     * Only the new big card takes saveAd, and the other types ignore it. Any type not listed falls
     * back to a small card.
     */
    public static BaseCardView createCardView(Context context, ADCardController.ADCardType type, AdInfo ad, boolean saveAd) {
        switch (type) {
            case SWIPENEWBIGCARD:
                return new NewBigAdCard(context, ad, saveAd);
            case SWIPEBANNERCARD:
                return new BannerAdCard(context, ad);
            case SWIPESMALLCARD:
            default:
                return new SmallAdCard(context, ad);
        }
    }
}
