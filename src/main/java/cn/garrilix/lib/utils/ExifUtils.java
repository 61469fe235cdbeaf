/*
 * Converts EXIF orientation tags into clockwise rotation degrees and reads that tag from local
 * files.
 */
package cn.garrilix.lib.utils;

import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;

//CHECKSTYLE:OFF public
public final class ExifUtils {

    public static float orientationToDegrees(int orientation) {
        // Only the pure rotations 6, 3 and 8 map to degrees. The value 1, the mirrored values and
        // anything unknown give 0.
        if (orientation == 6) {
            return 90.0F;
        } else if (orientation == 3) {
            return 180.0F;
        } else if (orientation == 8) {
            return 270.0F;
        }
        return 0.0F;
    }

    static int getExifRotation(Uri uri) {
        int rotation = 0;
        try {
            // Other schemes give 0. A missing tag defaults to 1, which also gives 0, and an
            // unreadable file is logged and gives 0.
            if (uri.getScheme().equals("file")) {
                ExifInterface exif = new ExifInterface(uri.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                rotation = (int) orientationToDegrees(orientation);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

}
