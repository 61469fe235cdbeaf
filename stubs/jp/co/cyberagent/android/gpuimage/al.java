/*
 * Stand-in for the GPU renderer behind GPUImage (OpenGL ES shaders, not available on this host).
 * Filters keep their settings but draw nothing: the preview shows no frames and a still comes
 * back as it went in.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Vignette around a centre, in a colour, between a start and an end radius. */
public class al extends GPUImageFilter {
    public al(PointF center, float[] color, float start, float end) {
    }
}
