/*
 * Stand-in for the GPU renderer behind GPUImage (OpenGL ES shaders, not available on this host).
 * Filters keep their settings but draw nothing: the preview shows no frames and a still comes
 * back as it went in.
 */
package jp.co.cyberagent.android.gpuimage;

/** A tone curve read from a curve file in the assets. */
public class c extends GPUImageFilter {
    private String curveFile;

    public void kC(String curveFile) {
        this.curveFile = curveFile;
    }
}
