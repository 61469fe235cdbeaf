package cn.garrilix.camera.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.List;

import cn.garrilix.gpucamera.CameraOrientationHelper;
import jp.co.cyberagent.android.gpuimage.camera.CameraDeviceFactory;
import jp.co.cyberagent.android.gpuimage.camera.CameraDisabledException;
import jp.co.cyberagent.android.gpuimage.camera.CameraHardwareException;
import jp.co.cyberagent.android.gpuimage.camera.CameraHolder;

/**
 * Camera helpers: which cameras exist, angles between sensor, display and device, and the focus
 * area geometry (the driver's focus coordinates run from -1000 to 1000 on both axes).
 */
public class CameraUtil {

    /** Degrees the device must turn past a quarter boundary before the rounded angle changes. */
    private static final int ORIENTATION_HYSTERESIS = 5;

    public static boolean hasCamera(boolean front) {
        // True when getCameraId finds a camera of that facing.
        return getCameraId(front) != -1;
    }

    /** The id of the first front or back camera, or -1 when there is none. */
    public static int getCameraId(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the lowest id with the wanted facing.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /** Opens a camera through the holder, unless the device policy has disabled cameras. */
    public static CameraDeviceFactory.CameraDevice openCamera(Activity activity, int cameraId)
            throws CameraHardwareException, CameraDisabledException {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin makes the check cover every active device admin.
        if (dpm != null && dpm.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        return CameraHolder.getInstance().openCamera(cameraId);
    }

    /**
     * Max is tested first, so when min > max any x above max returns max.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /** Builds the matrix from driver focus coordinates to view coordinates. */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
            int viewWidth, int viewHeight) {
        // Mirrors for the front camera, rotates by the display orientation, scales the 2000-unit
        // range to the view, then moves the origin to the view's centre. Scaling after rotation
        // lets the view's width and height apply to the rotated axes. Example: in a 1000 px wide
        // view, driver x -1000 maps to 0 and 1000 maps to 1000.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    public static boolean isFocusAreaSupported(Camera.Parameters params) {
        List<String> modes = params.getSupportedFocusModes();
        // Focus areas count only when auto focus is among the focus modes.
        return params.getMaxNumFocusAreas() > 0 && modes != null
                && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static boolean isMeteringAreaSupported(Camera.Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    /** The screen's rotation in degrees: 0, 90, 180 or 270. */
    public static int getDefaultDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The clockwise angle that turns the camera's frames upright on a display at the given
     * rotation; front cameras are mirrored, so their angle is taken the other way round.
     */
    public static int calcCameraRotation(int displayRotation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 270 on a display at 90 gives (270 + 90) % 360 = 0, so 0.
            // The same sensor on a display at 0 gives 270, so 90.
            int result = (info.orientation + displayRotation) % 360;
            return (360 - result) % 360;
        }
        // Example: a back sensor at 90 on a display at 0 gives 90. Adding 360 keeps the result
        // from going negative.
        return (info.orientation - displayRotation + 360) % 360;
    }

    public static int getCameraDisplayOrientation(CameraOrientationHelper helper, Activity activity,
            boolean front) {
        return helper.getDisplayOrientation(activity, getCameraId(front));
    }

    /**
     * The rotation written into the JPEG: the sensor angle (recovered from the portrait display
     * angle) turned by the device's quarter turns, backwards for the mirrored front camera.
     */
    public static int getPictureRotation(Activity activity, boolean front, int orientationIndex,
            int cameraDisplayOrientation) {
        // Quarter turns of the device: index 1 is 90°, and index 5 is also 90°.
        int deviceDegrees = (orientationIndex % 4) * 90;
        if (front) {
            // Inverts the front-camera case of calcCameraRotation at display rotation 0. A display
            // orientation of 90 gives a sensor angle of 270; with the device turned 90° the
            // picture rotation is 180.
            int sensor = (360 - cameraDisplayOrientation) % 360;
            return (sensor - deviceDegrees + 360) % 360;
        }
        // Example: a display orientation of 90 with the device turned 90° gives 180.
        return (cameraDisplayOrientation + deviceDegrees) % 360;
    }

    /**
     * Rounds a sensor angle to the nearest quarter turn, keeping the previous value until the
     * device has turned clearly past the boundary, so that the icons don't flicker near 45°.
     */
    public static int smoothOrientation(int orientation, int orientationHistory) {
        // Brings any angle into 0..359, negatives included: -30 becomes 330.
        orientation = (orientation % 360 + 360) % 360;
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            // Distance the short way round the circle: 350 and 0 are 10 apart.
            dist = Math.min(dist, 360 - dist);
            // Changes only 50° or more from the held angle, which is 5° past the halfway point.
            // Held at 0, a reading of 48 stays 0 and a reading of 50 gives 90.
            changeOrientation = dist >= 45 + ORIENTATION_HYSTERESIS;
        }
        if (changeOrientation) {
            // Rounds to the nearest quarter: 44 gives 0, 46 gives 90, and 330 gives 360 % 360 = 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }
}
