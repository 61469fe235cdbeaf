/*
 * Writes bitmaps to external storage and hands saved files to the media scanner. saveBitmap and
 * saveBitmapAtPath both end in saveBitmapWithFormat, which chooses PNG or JPEG and calls
 * writeBitmapFile, while saveBitmapToFile writes a JPEG at a full path. JPEG is encoded by the
 * native saveBitmapUsingJpegTurbo and PNG by Bitmap.compress, and both writers first throw
 * SDCardFullException when free space is low. The native library is loaded on first use of the
 * class, and BitmapLoader also uses its sampled decoder.
 */
package cn.garrilix.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import cn.garrilix.lib.SaveSettings;
import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.lib.exception.SDCardFullException;
import cn.garrilix.motu.storage2.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

//CHECKSTYLE:OFF public
public class ImageFileUtils {

    /**
     * Queries the context's content resolver. Any exception, a null cursor or a
     * missing data column returns null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // moveToFirst isn't checked, so on an empty cursor getString throws and the catch
            // turns that into null.
            cursor.moveToFirst();
            if (column_index != -1) {
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // Other Utils
    private static boolean isSdCardLowStorage() {
        // Keeps four blocks aside and reports low when what is left is under 5 MiB. Example:
        // 4096-byte blocks with 1284 available leave 1280 x 4096 = 5,242,880 bytes, exactly 5 MiB,
        // so storage is not low.
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        File pathFile = new File(rootPath);
        StatFs fs = new StatFs(pathFile.getPath());
        long blockSize = fs.getBlockSize();
        long reservedSize = 4;
        // 1MB = 1024 * 1024 B
        long remainingSize = blockSize * (fs.getAvailableBlocks() - reservedSize);
        // 5M
        long threShold = 5 * 1024L * 1024L;
        return remainingSize < threShold;
    }

    /**
     * Samples every 16th pixel, with row walking x up to the width and col walking y up to the
     * height, as getPixel expects. A sampled pixel whose top byte isn't 0xFF marks the bitmap as
     * having alpha, and once set hasAlpha stays true.
     */
    private static void updateAlphaFlag(Bitmap bitmap) {
        boolean hasAlpha = false;
        int pixel = 0;
        for (int row = 0; row < bitmap.getWidth(); row += 16) {
            for (int col = 0; col < bitmap.getHeight(); col += 16) {
                pixel = bitmap.getPixel(row, col);
                if ((pixel >>> 24) != 0xFF) {
                    hasAlpha = true;
                    break;
                }
            }
        }
        bitmap.setHasAlpha(hasAlpha);
    }

    public static void scanMediaFile(Context context, String fileName) {
        String mediaStoreFileString = "file://" + fileName;
        // % is escaped first so the % signs added by the next two escapes aren't escaped again;
        // e.g. a b#1 becomes a%20b%231. Uri.parse keeps the string as given, so a raw # would
        // start a fragment.
        mediaStoreFileString = mediaStoreFileString.replaceAll("%", "%25");
        mediaStoreFileString = mediaStoreFileString.replaceAll("#", "%23");
        mediaStoreFileString = mediaStoreFileString.replaceAll(" ", "%20");

        Uri mediaStoreUri = Uri.parse(mediaStoreFileString);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaStoreUri));
    }

    public static Uri saveBitmap(Context context, Bitmap bitmap, String format, String path, int quality) throws OtherException, SDCardFullException,IOException {
        // Return value
        Uri resultUri = null;
        // Save format 1 means PNG and 0 means JPEG, and any other setting throws OtherException.
        if (SaveSettings.getSaveFormat()==1) {
            updateAlphaFlag(bitmap);
            resultUri = saveBitmapWithFormat(context, bitmap, format, path, 1, quality);
        } else if (SaveSettings.getSaveFormat() == 0) {
            resultUri = saveBitmapWithFormat(context, bitmap, format, path, 0, quality);
        } else {
            throw new OtherException("");
        }
        return resultUri;
    }

    public static Uri saveBitmapAtPath(Context context, Bitmap bitmap, String fullFileName, int codec, int quality)
            throws OtherException, SDCardFullException, IOException {
        // Return value
        Uri resultUri = null;
        // Returns null when there is no slash or only a leading one. The directory keeps its
        // trailing slash because writeBitmapFile joins it to the name directly, so /a/photo splits
        // into /a/ and photo.
        int posSlash = fullFileName.lastIndexOf('/');
        if (posSlash <= 0)
            return null;
        String dir = fullFileName.substring(0, posSlash+1);
        String name = fullFileName.substring(posSlash+1, fullFileName.length());
        resultUri = saveBitmapWithFormat(context, bitmap, dir, name, codec, quality);
        return resultUri;
    }

    /**
     * Saves a JPEG at exactly the given path, scaled down so that its long side is at most
     * saveWidth (0 keeps the size), and hands it to the media scanner.
     */
    public static Uri saveBitmapToFile(Context context, Bitmap bitmap, String path, int saveWidth,
            int quality) throws OtherException, SDCardFullException {
        if (isSdCardLowStorage()) {
            throw new SDCardFullException();
        }
        // Example: 4000 x 3000 with saveWidth 2000 gives ratio 0.5 and a new 2000 x 1500 bitmap,
        // while the caller's bitmap is left as is.
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (saveWidth > 0 && longSide > saveWidth) {
            float ratio = (float) saveWidth / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // The native encoder returns 0 on success. Anything else becomes OtherException and the
        // media scan is skipped.
        if (saveBitmapUsingJpegTurbo(bitmap, quality, file.getAbsolutePath()) != 0) {
            throw new OtherException("cannot save image");
        }
        scanMediaFile(context, path);
        return Uri.fromFile(file);
    }

    // type 1 saves as PNG, type 0 as JPEG
    public static Uri saveBitmapWithFormat(Context context, Bitmap bitmap, String format, String path,
            int type, int quality)
            throws OtherException, SDCardFullException, IOException {
        // Return value
        Uri resultUri = null;
        // PNG gets its alpha flag refreshed first and quality 100, and JPEG uses the given
        // quality. Any other type throws OtherException.
        if (type == 1) {
            updateAlphaFlag(bitmap);
            resultUri = writeBitmapFile(context, bitmap, format, path, ".png", "image/png", CompressFormat.PNG,
                    100);
        } else if (type == 0) {
            resultUri = writeBitmapFile(context, bitmap, format, path, ".jpg", "image/jpeg",
                    CompressFormat.JPEG, quality);
        } else {
            throw new OtherException("");
        }
        return resultUri;
    }

    public static Uri writeBitmapFile(Context context, Bitmap bitmap, String format, String path,
            String imageFormat, String imageFormatParam, CompressFormat compressFormat, int quality)
            throws OtherException, SDCardFullException, IOException {
        Uri resultUri = null;
        if (isSdCardLowStorage()) {
            throw new SDCardFullException();
        } else {
            // format is the directory and path is the name stem, joined without a separator, so
            // format must end with one; e.g. /dir/ + img1 + .jpg.
            String fileName = format + path + imageFormat;
            File dir = new File(format);
            dir.mkdirs();
            File file = new File(fileName);
            // IOException is rethrown unchanged. Any other failure, including the OtherException
            // for a native error, is rethrown as a new OtherException.
            try {
                file.createNewFile();
                if(compressFormat == CompressFormat.JPEG) {
                    if (saveBitmapUsingJpegTurbo(bitmap, quality, file.getAbsolutePath()) != 0) {
                        throw new OtherException("cannot save image");
                    }
                } else {
                FileOutputStream out = new FileOutputStream(file);
                // The PNG encoder ignores the quality argument.
                bitmap.compress(compressFormat, quality, out);
                out.close();
                }
                // Files under the temp directory are not handed to the media scanner.
                if (!fileName.startsWith(StoragePaths.getTempDir())) {
                    scanMediaFile(context, fileName);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw new OtherException("cannot save image");
            }
            resultUri = Uri.fromFile(new File(fileName));
        }
        return resultUri;
    }

    /**
     * Returns 0 on success, which is what the callers check for.
     */
    public static native int saveBitmapUsingJpegTurbo(Bitmap bitmap, int qual, String filename);
    /**
     * Used by BitmapLoader.decodeSampledBitmap for JPEG files, with the requested width and
     * height.
     */
    public static native Bitmap loadBitmapSampleUsingJpegTurbo(int sample_width, int sample_height, String filename);

    static {
        // Runs once, on first use of the class. If the library can't be loaded, class
        // initialisation fails and none of its methods can be called.
        System.loadLibrary("jpegturbo");
    }
}
