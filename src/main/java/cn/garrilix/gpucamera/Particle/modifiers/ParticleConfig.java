package cn.garrilix.gpucamera.Particle.modifiers;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * The alpha of a particle over its life: from the initial alpha to the peak between startMillis
 * and peakMillis, held for holdMillis, then to the final alpha by endMillis.
 */
public class ParticleConfig {
    private final int initialAlpha;
    private final int peakAlpha;
    private final int finalAlpha;
    private final long startMillis;
    private final long peakMillis;
    private final long holdMillis;
    private final long endMillis;
    /**
     * One interpolator shapes both the fade-in and the fade-out.
     */
    private final Interpolator interpolator;

    public ParticleConfig(int initialAlpha, int peakAlpha, int finalAlpha, long startMillis,
            long peakMillis, long holdMillis, long endMillis) {
        this(initialAlpha, peakAlpha, finalAlpha, startMillis, peakMillis, holdMillis, endMillis,
                new LinearInterpolator());
    }

    public ParticleConfig(int initialAlpha, int peakAlpha, int finalAlpha, long startMillis,
            long peakMillis, long holdMillis, long endMillis, Interpolator interpolator) {
        this.initialAlpha = initialAlpha;
        this.peakAlpha = peakAlpha;
        this.finalAlpha = finalAlpha;
        this.startMillis = startMillis;
        this.peakMillis = peakMillis;
        this.holdMillis = holdMillis;
        this.endMillis = endMillis;
        this.interpolator = interpolator;
    }

    /** The alpha (0-255) of a particle that has lived the given milliseconds. */
    public int alphaAt(long millis) {
        // Example: alpha 0 → 255 → 0, start 0, peak 200, hold 300, end 1000. At 100 ms it is 127,
        // from 200 to 499 ms it is 255, and at 750 ms 255 - 127.5 truncates to 127.
        if (millis < startMillis) {
            return initialAlpha;
        }
        // When peakMillis ≤ startMillis this branch never runs, so blend never divides by a zero
        // duration and the alpha jumps straight to the peak.
        if (millis < peakMillis) {
            return blend(initialAlpha, peakAlpha, millis - startMillis, peakMillis - startMillis);
        }
        long holdEnd = peakMillis + holdMillis;
        if (millis < holdEnd) {
            return peakAlpha;
        }
        // Likewise, when endMillis ≤ peakMillis + holdMillis the alpha drops straight to
        // finalAlpha after the hold.
        if (millis < endMillis) {
            return blend(peakAlpha, finalAlpha, millis - holdEnd, endMillis - holdEnd);
        }
        return finalAlpha;
    }

    private int blend(int from, int to, long elapsed, long duration) {
        float f = interpolator.getInterpolation((float) elapsed / duration);
        // The cast truncates toward zero.
        return (int) (from + (to - from) * f);
    }
}
