package com.duapps.resultcard.anim;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing; callers override what they need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    /**
     * Empty on purpose, so subclasses override only the callbacks they use and need not call
     * super.
     */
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
