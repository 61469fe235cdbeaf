package com.duapps.ad.search.view;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the pagers that show ad cards: each page is a card view that the subclass inflates and
 * binds.
 */
public abstract class CardPagerAdapter extends PagerAdapter {
}
