/*
 * Interpolator returning 1 + e^(-3t)·sin(frequency·t); by default it oscillates around 1 with
 * shrinking amplitude.
 */
package com.duapps.resultcard.anim;

import android.view.animation.Interpolator;

public class DampedBounceInterpolator implements Interpolator {
	private float frequency = 31.415926f; // larger frequency ==> more bounces

	public void setFrequency(float freq) {
		frequency = freq;

	}

	@Override
	public float getInterpolation(float t) {
		return (float) (1 + Math.pow(Math.E, -3f * t) * Math.cos(frequency * t - Math.PI / 2));
	}
}
