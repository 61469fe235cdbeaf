package com.duapps.search.internal.anim;

import android.view.animation.Animation;

/**
 * View animation listener for callers that only care about the end: every callback does nothing,
 * so a subclass overrides onAnimationEnd alone.
 */
public class AnimationEndListener implements Animation.AnimationListener {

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
