/*
 * Checked exception that wraps the cause when opening a camera fails.
 */
package jp.co.cyberagent.android.gpuimage.camera;

public class CameraHardwareException extends Exception {

    public CameraHardwareException(Throwable t) {
       super(t);
    }
}
