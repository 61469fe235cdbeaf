package com.daldato.outerads.ad.base;

/**
 * The outer ads' card kinds.
 */
public class ADCardController {

    /**
     * A card's kind is used only in createAdCard's log line; every kind gets the same card.
     */
    public enum ADCardType {
        NOTIFICATION, TRIGGER, SPLASH
    }
}
