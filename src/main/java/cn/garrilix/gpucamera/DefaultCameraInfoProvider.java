/*
 * Supplies camera data without querying the platform: whatever id is passed, it reports a
 * back-facing camera mounted at 90 degrees, and the context it stores is not needed for that.
 */
package cn.garrilix.gpucamera;

import android.content.Context;
import android.hardware.Camera.CameraInfo;

import cn.garrilix.gpucamera.CameraOrientationHelper.CameraInfoProvider;
import cn.garrilix.gpucamera.CameraOrientationHelper.CameraInfoResult;

public class DefaultCameraInfoProvider implements CameraInfoProvider {

    @SuppressWarnings("unused")
    private final Context mContext;

    public DefaultCameraInfoProvider(Context context) {
        this.mContext = context;
    }

    // Fixed values for systems without Camera.getCameraInfo
    @Override
    public void fillCameraInfo(int cameraId, CameraInfoResult outResult) {
        outResult.facing = CameraInfo.CAMERA_FACING_BACK;
        outResult.orientation = 90;
    }
}
