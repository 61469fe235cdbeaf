/*
 * Stand-in for the GPU renderer behind GPUImage (OpenGL ES shaders, not available on this host).
 * Filters keep their settings but draw nothing: the preview shows no frames and a still comes
 * back as it went in.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.camera.CameraDeviceFactory;

/** Runs a filter on the camera preview or on a still. */
public class GPUImage {
    private e filter = new GPUImageFilter();
    private GLSurfaceView surfaceView;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        surfaceView = view;
    }

    public void setFilter(e filter) {
        this.filter = filter;
    }

    /**
     * Feeds the camera's preview frames to the surface, turned and flipped as given: here the
     * preview is started and its frames are not drawn.
     */
    public void a(CameraDeviceFactory.CameraDevice camera, int degrees, boolean flipHorizontal,
            boolean flipVertical) {
        camera.startPreview();
    }

    public void onResume() {
    }

    /** Called when the screen pauses: the renderer lets go of the surface. */
    public void adm() {
    }

    /** The still with the filter applied: here an unchanged copy. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }
}
