package jp.co.cyberagent.android.gpuimage.camera;

/**
 * Switches of the camera screen. Face detection is off: no face frame is inflated and focus is
 * never handed to detected faces.
 */
public class CameraConfig {
    /**
     * Static and mutable, so a change holds for the whole process.
     */
    public static boolean faceDetectionEnabled = false;

    /** When set, faces are framed whatever their detection score. */
    public static boolean ignoreFaceScore = false;
}
