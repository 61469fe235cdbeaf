/*
 * Computes how far to rotate a camera preview from the display's current rotation and the camera's
 * facing and mounting orientation. The camera data comes from a provider chosen once at
 * construction by API level, and both paths fill the same CameraInfoResult.
 */
package cn.garrilix.gpucamera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraOrientationHelper {

    private final CameraInfoProvider infoProvider;

    public CameraOrientationHelper(Context context) {
        // Below API level 9, DefaultCameraInfoProvider is used, which reports a back camera
        // mounted at 90 degrees for any id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.infoProvider = new Api9CameraInfoProvider();
        } else {
            this.infoProvider = new DefaultCameraInfoProvider(context);
        }
    }

    public void fillCameraInfo(int cameraId, CameraInfoResult outResult) {
        this.infoProvider.fillCameraInfo(cameraId, outResult);
    }

    public int getDisplayOrientation(Activity activity, int cameraId) {
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // A rotation value outside the four cases leaves degrees at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        CameraInfoResult result = new CameraInfoResult();
        fillCameraInfo(cameraId, result);

        if (result.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras add the display rotation and back cameras subtract it. Example: a
            // front camera at 270 with the display at 90 gives (270 + 90) % 360 = 0, and a back
            // camera at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180.
            degrees = (result.orientation + degrees) % 360;
        } else {
            degrees = (result.orientation - degrees + 360) % 360;
        }
        return degrees;
    }

    public static class CameraInfoResult {
        public int facing;
        public int orientation;
    }

    public static interface CameraInfoProvider {
        public void fillCameraInfo(int cameraId, CameraInfoResult outResult);
    }
}
