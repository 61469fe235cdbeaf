package com.daldato.lazyswipe.ad.extra;

import android.content.Context;

import com.duapps.ad.AdError2;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;
import com.duapps.ad.entity.entity.AdInfo;

import java.util.Collections;

/**
 * Loads the ads of one placement (sid) and hands each one on as a card: a big card, or a wall of
 * small cards.
 */
public class ADCardController {

    public enum ADCardType {
        SWIPESMALLCARD, SWIPENEWBIGCARD, SWIPEBANNERCARD
    }

    private final Context mContext;
    private final AdLoader adLoader;
    private AdCardClickListener clickListener;
    private AdCardLoadListener loadListener;

    public ADCardController(Context context, int sid) {
        mContext = context;
        adLoader = new AdLoader(context, sid, 1);
    }

    public void setAdCardClickListener(AdCardClickListener listener) {
        clickListener = listener;
    }

    public void setLoadListener(AdCardLoadListener listener) {
        loadListener = listener;
    }

    public int getValidAdCount() {
        return adLoader.getValidAdCount();
    }

    public void fill() {
        adLoader.fill();
    }

    public void loadBigCard() {
        load(false);
    }

    public void loadWallCard() {
        load(true);
    }

    /**
     * Each load replaces the loader's listener, so the wall flag of the latest call decides how
     * any later result is built.
     */
    private void load(final boolean wall) {
        adLoader.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdLoader loader) {
                AdInfo ad = loader.getAdData();
                // A wall load still gets one ad, wrapped in a one-element list.
                BaseCardView card = wall ? new SmallAdCardList(mContext, Collections.singletonList(ad))
                        : new BigAdCard(mContext, ad);
                // The list takes the click listener through its own setter, while a single card
                // uses BaseCardView's.
                if (wall) {
                    ((SmallAdCardList) card).setOnClickListener(clickListener);
                } else {
                    card.setAdCardClickListener(clickListener);
                }
                // Listeners are read when the callback fires, so setting them after a load still
                // takes effect.
                if (loadListener != null) {
                    loadListener.onCardLoaded(card);
                }
            }

            @Override
            public void onError(AdLoader loader, AdError2 error) {
                if (loadListener != null) {
                    loadListener.onLoadError(error);
                }
            }

            @Override
            public void onClick(AdLoader loader) {
                if (clickListener != null) {
                    clickListener.onAdCardClick(loader.getAdData().getSourceType());
                }
            }
        });
        adLoader.load();
    }
}
