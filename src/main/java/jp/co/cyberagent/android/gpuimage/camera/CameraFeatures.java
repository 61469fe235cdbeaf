/*
 * Computes, once at class load, a set of public final flags that tell other code which platform
 * APIs the running device offers. Some flags compare SDK_INT with a version code. Others probe by
 * reflection, through three private helpers, for a field or method declared on a platform class. A
 * probe that fails yields false instead of a link error. One flag tests the device model string.
 * The values cannot change for the life of the process.
 */
package jp.co.cyberagent.android.gpuimage.camera;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.hardware.Camera;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.HONEYCOMB;
import static android.os.Build.VERSION_CODES.HONEYCOMB_MR1;
import static android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
import static android.os.Build.VERSION_CODES.JELLY_BEAN;
import static android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
import static android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;

public class CameraFeatures {
    /**
     * Each sdkApi flag is true when SDK_INT is at least the version code on its right. The number
     * in the name is that API level: 16 for JELLY_BEAN, 11 for HONEYCOMB, 14 for
     * ICE_CREAM_SANDWICH. Flags with the same number always hold the same value.
     */
    public static final boolean sdkApi16A = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi16B = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi14A = SDK_INT >= ICE_CREAM_SANDWICH;
    /**
     * getDeclaredField finds only fields declared by the given class itself, not inherited ones.
     * These flags are false when the constant is absent on this platform version.
     */
    public static final boolean hasLayoutStableUiFlag = hasDeclaredField(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
    public static final boolean hasHideNavigationUiFlag = hasDeclaredField(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
    public static final boolean hasMediaWidthColumn = hasDeclaredField(MediaStore.MediaColumns.class, "WIDTH");
    public static final boolean sdkApi16C = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi11A = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi16D = SDK_INT >= JELLY_BEAN;
    /**
     * The class is looked up by name, so a missing SurfaceTexture class also yields false.
     * hasDeclaredMethodByName catches every Throwable, including ClassNotFoundException.
     */
    public static final boolean hasSurfaceTextureBufferSize =
            hasDeclaredMethodByName("android.graphics.SurfaceTexture",
                    "setDefaultBufferSize", int.class, int.class);
    public static final boolean hasSurfaceTextureRelease =
            hasDeclaredMethodByName("android.graphics.SurfaceTexture", "release");
    public static final boolean sdkApi11B = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi12A = SDK_INT >= HONEYCOMB_MR1;
    public static final boolean sdkApi16E = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi11C = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi11D = SDK_INT >= HONEYCOMB;
    public static final boolean hasSystemUiVisibilityApi = hasDeclaredMethod(View.class, "setSystemUiVisibility", int.class);

    /**
     * Assigned in the static block below. Any failure while probing, including a missing
     * FaceDetectionListener class, leaves it false.
     */
    public static final boolean hasFaceDetection;

    static {
        boolean supported;
        try {
            // Class.forName throws a checked ClassNotFoundException, hence the try. The && chain
            // stops at the first method not found, so all four lookups must succeed for true.
            supported = hasDeclaredMethod(Camera.class, "setFaceDetectionListener",
                    Class.forName("android.hardware.Camera$FaceDetectionListener")) &&
                    hasDeclaredMethod(Camera.class, "startFaceDetection") &&
                    hasDeclaredMethod(Camera.class, "stopFaceDetection") &&
                    hasDeclaredMethod(Camera.Parameters.class, "getMaxNumDetectedFaces");
        } catch (Throwable t) {
            supported = false;
        }
        hasFaceDetection = supported;
    }

    /**
     * The SDK check comes first and && short-circuits, so the reflective lookup runs only on
     * HONEYCOMB or later.
     */
    public static final boolean hasViewRotation = (SDK_INT >= HONEYCOMB)
            && hasDeclaredMethod(View.class, "setRotation", float.class);

    /**
     * True only if DevicePolicyManager declares getCameraDisabled taking a ComponentName
     * parameter.
     */
    public static final boolean hasCameraDisabledPolicy = hasDeclaredMethod(
            DevicePolicyManager.class, "getCameraDisabled", ComponentName.class);

    // Determine if an API item is available.
    public static final boolean sdkApi16F = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi14B = SDK_INT >= ICE_CREAM_SANDWICH;
    public static final boolean sdkApi11E = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi14C = SDK_INT >= ICE_CREAM_SANDWICH;
    public static final boolean sdkApi14D = SDK_INT >= ICE_CREAM_SANDWICH;
    public static final boolean sdkApi14E = SDK_INT >= ICE_CREAM_SANDWICH;
    public static final boolean sdkApi11F = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi11G = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi17A = SDK_INT >= JELLY_BEAN_MR1;
    public static final boolean sdkApi11H = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi11I = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi11J = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi16G = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi11K = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi11L = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi17B = SDK_INT >= JELLY_BEAN_MR1;
    public static final boolean sdkApi11M = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi14F = SDK_INT >= ICE_CREAM_SANDWICH;
    public static final boolean sdkApi12B = SDK_INT >= HONEYCOMB_MR1;
    public static final boolean sdkApi16H = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi16I = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi11N = SDK_INT >= HONEYCOMB;
    public static final boolean sdkApi11O = SDK_INT >= HONEYCOMB;

    // WindowManager.LayoutParams related features.
    public static final boolean hasRotationAnimation = hasDeclaredField(
            WindowManager.LayoutParams.class, "rotationAnimation");

    public static final boolean sdkApi18A = SDK_INT >= JELLY_BEAN_MR2;
    public static final boolean sdkApi16J = SDK_INT >= JELLY_BEAN;
    public static final boolean sdkApi18B = SDK_INT >= JELLY_BEAN_MR2;
    public static final boolean sdkApi17C = SDK_INT >= JELLY_BEAN_MR1;

    /**
     * This is a case-sensitive prefix match on Build.MODEL. Any model string beginning with those
     * two capital letters gives true.
     */
    public static final boolean isXiaomiDevice = Build.MODEL.startsWith("MI");

    /**
     * Only NoSuchFieldException maps to false. Other reflection errors, such as a
     * SecurityException, propagate and would fail class initialization.
     */
    private static boolean hasDeclaredField(Class<?> klass, String fieldName) {
        boolean supported;
        try {
            klass.getDeclaredField(fieldName);
            supported = true;
        } catch (NoSuchFieldException e) {
            supported = false;
        }
        return supported;
    }

    /**
     * Catches every Throwable, so a missing class, a linkage error or a security failure all read
     * as not available.
     */
    private static boolean hasDeclaredMethodByName(String className,
            String methodName, Class<?>... parameterTypes) {
        try {
            Class<?> klass = Class.forName(className);
            klass.getDeclaredMethod(methodName, parameterTypes);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Unlike the by-name variant, only NoSuchMethodException maps to false. The caller already
     * holds the Class object, so the class itself must exist.
     */
    private static boolean hasDeclaredMethod(Class<?> klass,
            String methodName, Class<?>... parameterTypes) {
        try {
            klass.getDeclaredMethod(methodName, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
