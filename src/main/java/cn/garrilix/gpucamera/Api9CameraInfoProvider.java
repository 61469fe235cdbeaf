/*
 * Reads a camera's facing and mounting orientation through the platform's Camera.getCameraInfo and
 * copies both into the caller's CameraInfoResult; CameraOrientationHelper picks it on API level 9
 * and above.
 */
package cn.garrilix.gpucamera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import cn.garrilix.gpucamera.CameraOrientationHelper.CameraInfoProvider;
import cn.garrilix.gpucamera.CameraOrientationHelper.CameraInfoResult;

@TargetApi(9)
public class Api9CameraInfoProvider implements CameraInfoProvider {

    @Override
    public void fillCameraInfo(int cameraId, CameraInfoResult outResult) {
        CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        outResult.facing = info.facing;
        outResult.orientation = info.orientation;
    }
}
