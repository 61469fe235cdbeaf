package cn.garrilix.camera.util;

/** Orientation of the camera screen. */
public class OrientationUtil {

    /**
     * The sensor angle at which the camera screen stands upright. The screen is held in portrait,
     * the natural orientation of the phones it runs on, where the sensor reads 0.
     */
    public static int getInitialOrientation() {
        // Fixed at 0, the angle smoothOrientation gives for an upright portrait device.
        return 0;
    }
}
