/*
 * Stand-in for the GPU renderer behind GPUImage (OpenGL ES shaders, not available on this host).
 * Filters keep their settings but draw nothing: the preview shows no frames and a still comes
 * back as it went in.
 */
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
