package cn.garrilix.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.DisplayMetrics;

/**
 * What the device's camera can do, and the filter camera's settings. The settings are kept in the
 * "camera_settings" preferences under the numeric keys the camera uses (22 countdown on,
 * 23 front camera, 24 filter tip, 30 countdown seconds).
 */
public class CameraUtils {
    /** No camera. */
    public static final int CAMERA_NONE = 0;
    /** A camera, but no OpenGL ES 2.0 for the filter camera. */
    public static final int CAMERA_BASIC = 1;
    /** A camera that the GPU filter camera can drive. */
    public static final int CAMERA_GPU = 2;

    private static final String PREFS_NAME = "camera_settings";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_LAST_WIDTH = "last_width";
    private static final int SAVE_WIDTH = 1200;

    private static boolean autoFocus = true;

    public static int getCameraType() {
        Context context = SettingsUtil.getAppContext();
        PackageManager pm = context.getPackageManager();
        // Either a back or a front camera is enough to count as having a camera.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return CAMERA_NONE;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is ES 2.0. A
        // missing configuration falls back to the basic camera.
        return info != null && info.reqGlEsVersion >= 0x20000 ? CAMERA_GPU : CAMERA_BASIC;
    }

    public static int getCameraLevel() {
        return getCameraType();
    }

    public static void setAutoFocus(boolean enabled) {
        autoFocus = enabled;
    }

    /** Width and height of the display in pixels. */
    public static int[] getScreenSize() {
        DisplayMetrics dm = SettingsUtil.getAppContext().getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    public static boolean isGuideShown() {
        return prefs().getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void setGuideShown(boolean shown) {
        prefs().edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    public static boolean getBoolean(int key) {
        return getBoolean(key, false);
    }

    /**
     * Numeric keys are stored as their decimal strings, so key 30 is the preference "30". They
     * share the file with guide_shown and last_width, which are not numeric and so never collide.
     */
    public static boolean getBoolean(int key, boolean defValue) {
        return prefs().getBoolean(String.valueOf(key), defValue);
    }

    public static void putBoolean(int key, boolean value) {
        prefs().edit().putBoolean(String.valueOf(key), value).apply();
    }

    public static int getInt(int key, int defValue) {
        return prefs().getInt(String.valueOf(key), defValue);
    }

    public static void putInt(int key, int value) {
        prefs().edit().putInt(String.valueOf(key), value).apply();
    }

    /** The widest screen width the camera has laid its preview out for, 0 before the first. */
    public static int getLastWidth() {
        return prefs().getInt(KEY_LAST_WIDTH, 0);
    }

    public static void setLastWidth(int width) {
        prefs().edit().putInt(KEY_LAST_WIDTH, width).apply();
    }

    /** The ringer mode: 0 (silent) mutes the shutter, vibrate and normal keep it. */
    public static int getShutterSoundMode() {
        AudioManager am = (AudioManager) SettingsUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service the shutter is treated as in normal mode, so it is not muted.
        return am == null ? AudioManager.RINGER_MODE_NORMAL : am.getRingerMode();
    }

    /** The long side in pixels that camera pictures are saved at (the size confirmPicture reads them at). */
    public static int getSaveWidth() {
        return SAVE_WIDTH;
    }

    /**
     * Opened through the application context, so no caller needs a Context. Android caches the
     * instance per name, so calling this each time does not reread the file.
     */
    private static SharedPreferences prefs() {
        return SettingsUtil.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
