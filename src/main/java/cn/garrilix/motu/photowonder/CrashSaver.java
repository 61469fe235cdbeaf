package cn.garrilix.motu.photowonder;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.SettingsUtil;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.storage2.StoragePaths;

/**
 * Keeps the editor's picture when memory runs out: writes it to the temp folder and sets the
 * crash flag ("CRASH" in the "SETTING" preferences) that makes the next editor start load
 * pictures at the smaller crash size.
 */
public class CrashSaver {
    /**
     * The file name that saveCrashImage writes under in the temp folder.
     */
    public static final String CRASH_FILE_NAME = "crash";

    private static Context appContext;

    /**
     * Only the application context is kept, so holding it in a static field never pins an
     * activity.
     */
    public static void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void saveCrashImage(ImageTouchController controller) {
        // Falls back to the library's app context when setContext was never called.
        Context context = appContext != null ? appContext : SettingsUtil.getAppContext();
        // commit() writes the flag synchronously, before the picture is touched, so the flag is on
        // disk even if saving fails.
        context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit().putInt("CRASH", 1).commit();
        Bitmap bitmap = controller == null ? null : controller.getBitmap();
        // A missing or recycled bitmap cannot be written; only the flag is kept then.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        try {
            ImageFileUtils.saveBitmapWithFormat(context, bitmap, StoragePaths.getTempDir(),
                    CRASH_FILE_NAME, 0, 90);
        } catch (Throwable e) {
            // Out of memory already; the flag is what matters.
            e.printStackTrace();
        }
    }
}
