package com.daldato.lazyswipe.ad.extra;

/**
 * Hears a tap on an ad card, with the card's click info.
 */
public interface AdCardClickListener {
    /**
     * Gets the card's click info: a source type, or list entries.
     */
    void onAdCardClick(String clickInfo);
}
