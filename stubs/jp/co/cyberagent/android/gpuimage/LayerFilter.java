/*
 * Stand-in for the GPU renderer behind GPUImage (OpenGL ES shaders, not available on this host).
 * Filters keep their settings but draw nothing: the preview shows no frames and a still comes
 * back as it went in.
 */
package jp.co.cyberagent.android.gpuimage;

/** A blend of a layer picture from the assets, at an alpha. */
abstract class LayerFilter extends GPUImageFilter {
    protected float alpha = 1f;
    protected String layerFile;

    public void Y(float alpha) {
        this.alpha = alpha;
    }

    public void kD(String layerFile) {
        this.layerFile = layerFile;
    }
}
