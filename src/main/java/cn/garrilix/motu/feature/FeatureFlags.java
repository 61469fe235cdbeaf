package cn.garrilix.motu.feature;

import android.content.pm.PackageManager;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;

/**
 * Whether the device has what the filter camera needs.
 */
public class FeatureFlags {
    /**
     * True when the device has a camera; without one the home screen explains instead of opening
     * the filter camera.
     */
    public static boolean isEnabled() {
        PackageManager pm = PhotoWonderApplication.getInstance().getPackageManager();
        // FEATURE_CAMERA covers only a rear camera, so FEATURE_CAMERA_ANY is also checked for
        // devices with only a front camera.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
