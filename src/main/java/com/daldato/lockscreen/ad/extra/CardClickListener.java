package com.daldato.lockscreen.ad.extra;

/**
 * Told when the ad on a card is clicked.
 */
public interface CardClickListener {
    void onAdClick();
}
