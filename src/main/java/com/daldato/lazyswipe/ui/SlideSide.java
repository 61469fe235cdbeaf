/*
 * Picks the screen side, left or right, where the overlay icons and ripple sit.
 */
package com.daldato.lazyswipe.ui;

public enum SlideSide {
    LEFT, RIGHT
}
