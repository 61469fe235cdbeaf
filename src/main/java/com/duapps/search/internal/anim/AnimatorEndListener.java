package com.duapps.search.internal.anim;

import android.animation.Animator;

/**
 * Animator listener for callers that only care about the end: every callback does nothing, so a
 * subclass overrides onAnimationEnd alone.
 */
public class AnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
