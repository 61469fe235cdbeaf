package cn.garrilix.lib;

import android.content.Context;
import android.os.Environment;

/**
 * Where the app keeps its files on external storage, and its running mode.
 */
public class SettingsUtil {
    public static final int APP_MODE_PHOTO_WONDER = 0;

    private static final String SAVE_FOLDER_NAME = "BeautyCamera";

    private static int appMode = APP_MODE_PHOTO_WONDER;

    /** The app's own folder on external storage, ending with a separator. */
    public static String getRootPath() {
        // These paths end with "/", so callers append a name directly, as getCacheDirectory and
        // getMaterialRootPath do.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SAVE_FOLDER_NAME + "/";
    }

    /** The album (bucket) name under which saved pictures appear. */
    public static String getSaveFolderName() {
        return SAVE_FOLDER_NAME;
    }

    /** Saved pictures go to DCIM/&lt;save folder&gt;/, ending with a separator. */
    public static String getSaveDirectory() {
        // Saved pictures go under the public DCIM folder, apart from the cache and material
        // folders under the root path.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + "/" + SAVE_FOLDER_NAME + "/";
    }

    public static String getCacheDirectory() {
        return getRootPath() + "cache/";
    }

    public static String getMaterialRootPath() {
        return getRootPath() + "material/";
    }

    /**
     * The running application. The app's settings are read through static calls that carry no
     * context (AppPrefs, CameraUtils), from any component of any process, before or after the
     * Application's own onCreate.
     */
    public static Context getAppContext() {
        // A null from currentApplication is returned as null. Only a failure to find or call the
        // method throws.
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static int getAppMode() {
        return appMode;
    }

    public static int getDefaultAppMode() {
        return APP_MODE_PHOTO_WONDER;
    }
}
