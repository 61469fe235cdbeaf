/*
 * Stand-in for the GPU renderer behind GPUImage (OpenGL ES shaders, not available on this host).
 * Filters keep their settings but draw nothing: the preview shows no frames and a still comes
 * back as it went in.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

/** The plain filter: shows the picture as it is. */
public class GPUImageFilter extends e {
    protected Context context;

    /** Hands the filter the context it reads its files with. */
    public void kh(Context context) {
        this.context = context;
    }
}
