package com.daldato.lazyswipe.utils;

import android.view.animation.Interpolator;

/**
 * Elastic ease-out: overshoots the end and settles on it in damped swings. The swing period is
 * 0.3 of the given duration (ms), so a longer duration gives fewer, wider swings.
 */
public class EaseElasticOutInterpolator implements Interpolator {
    private final float duration;

    public EaseElasticOutInterpolator(float duration) {
        this.duration = duration;
    }

    @Override
    public float getInterpolation(float t) {
        // The ends are clamped so the animation starts and stops exactly at 0 and 1.
        if (t <= 0f) {
            return 0f;
        }
        if (t >= 1f) {
            return 1f;
        }
        float p = duration * 0.3f;
        // s is a quarter period, so the curve starts at 0: at t = 0 it is 2^0 · sin(-π/2) + 1 = 0.
        // The 2^(-10t) term shrinks the swings to about 0.001 by t = 1.
        float s = p / 4;
        return (float) (Math.pow(2, -10 * t) * Math.sin((t * duration - s) * (2 * Math.PI) / p) + 1);
    }
}
