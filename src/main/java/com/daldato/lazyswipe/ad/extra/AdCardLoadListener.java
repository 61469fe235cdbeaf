package com.daldato.lazyswipe.ad.extra;

import com.duapps.ad.AdError2;

/**
 * Hears the outcome of an ad card load.
 */
public interface AdCardLoadListener {
    /**
     * Called per loaded ad; a wall load hands over a SmallAdCardList.
     */
    void onCardLoaded(BaseCardView view);

    /**
     * Gets the loader's error as it stands.
     */
    void onLoadError(AdError2 adError);
}
