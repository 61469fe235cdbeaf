package com.daldato.lazyswipe.utils;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing; callers override the callbacks they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
