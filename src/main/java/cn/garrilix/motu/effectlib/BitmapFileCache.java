/*
 * Stores bitmaps as files in the cache directory under string keys, but only for keys first
 * registered through registerKey. A load succeeds only for a key that is in both the registered
 * set and the saved set, so a registered key that was never saved gives null. Both sets are static
 * and shared across the process, and clear empties only the saved set, so registrations are kept.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.garrilix.lib.SettingsUtil;
import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.lib.exception.SDCardFullException;
import cn.garrilix.lib.utils.BitmapLoader;
import cn.garrilix.lib.utils.ImageFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class BitmapFileCache {

    private static Set<String> savedKeys = new HashSet<String>();
    private static Set<String> registeredKeys = new HashSet<String>();

    public static void registerKey(String key) {
        registeredKeys.add(key);
    }

    public static void saveIfRegistered(Context context, String key, Bitmap bmp) {
        if (registeredKeys.contains(key)) {
            writeBitmap(context,key, bmp);
        }
    }

    public static Bitmap loadIfRegistered(Context context, String key) {
        Bitmap bitmap = null;
        if (registeredKeys.contains(key)) {
            Bitmap bmp = readBitmap(context, key);
            // A recycled result counts as a miss, so callers get either a usable bitmap or null.
            if (bmp != null && !bmp.isRecycled()) {
                bitmap = bmp;
            }
        }
        return bitmap;
    }

    public static void clear() {
        savedKeys.clear();
    }

    private static Uri getFileUri(String key) {
        // The key is appended directly to the directory path; e.g. key blur gives the cache
        // directory followed by blur.png.
        return Uri.fromFile(new File(SettingsUtil.getCacheDirectory() + key + ".png"));
    }

    private static void writeBitmap( Context context, String key, Bitmap bmp ) {
        savedKeys.add(key);
        try {
            ImageFileUtils.saveBitmapWithFormat(context, bmp, SettingsUtil.getCacheDirectory(), key, 1, 100);
            savedKeys.add(key);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OtherException e) {
            e.printStackTrace();
        } catch (SDCardFullException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap readBitmap(Context context, String key) {
        Bitmap bmp = null;
        // Keys not in the saved set skip the disk, even if a file from an earlier run exists.
        if (savedKeys.contains(key)) {
            Uri uri = getFileUri(key);
            try {
                bmp = BitmapLoader.loadCorrectedBitmap(context, uri, 9999, 9999);
            } catch (Exception e) {
                // Load failures, including running out of memory, are printed and give null.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }
}
