package com.daldato.outerads.ad.view;

/**
 * Hears a click on the ad of a BaseCardView.
 */
public interface CardClickListener {
    void onCardClick();
}
