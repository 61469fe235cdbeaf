/*
 * Loads images from content or file URIs, assets and paths into bitmaps, scales them to a
 * requested size and rotates or flips them. decodeSampledBitmap first tries the native JPEG
 * decoder in ImageFileUtils when the URI resolves to a path that passes isJpegFile. Otherwise it
 * decodes twice through BitmapFactory, once for bounds and once with a sample size.
 * loadCorrectedBitmap chains that decode with scaleBitmapToFit and an orientation read first from
 * MediaStore through queryMediaCursor and then from EXIF through ExifUtils. Some methods recycle
 * the bitmap passed in, as noted at each, so callers must not use it afterwards.
 */
package cn.garrilix.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import cn.garrilix.lib.Config;
import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.motu.utils.image.FilterPaint;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

//CHECKSTYLE:OFF public
public class BitmapLoader {
    /**
     * Returns null for a null URI. For a JPEG path the native sampled decode's result is returned
     * as is, and any exception there, including an unreadable file, falls through to the
     * BitmapFactory path. A URI the resolver can't open throws FileNotFoundException.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri imageUri, int reqWidth, int reqHeight)
            throws FileNotFoundException, OutOfMemoryError {

        // return value
        Bitmap bitmap = null;

        if (imageUri == null) {
            return bitmap;
        } else {
          //try JpegTurbo load first           
            String filePath = null;
            filePath = getPathFromUri(context, imageUri);
            boolean isJpegFile = false;

            if (filePath != null) {

                try {
                    isJpegFile=isJpegFile(filePath);

                    if (isJpegFile) {
                        int outWidth = reqWidth, outHeight = reqHeight;

                        return ImageFileUtils.loadBitmapSampleUsingJpegTurbo(outWidth,
                                outHeight, filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isJpegFile=false;
                }                
            
            }
            
            // The same options object is used for both decodes below, so inPurgeable applies to
            // each.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;

            // The bounds pass consumes this stream, so it is closed and a second stream is opened
            // for the real decode.
            InputStream decodeStream = context.getContentResolver().openInputStream(imageUri);

            int height = 0, width = 0;
            int sampleSize = 1;

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(decodeStream, null, options);

            // Sorts the sides into long (height) and short (width), so the loop below gives the
            // same result for landscape and portrait images.
            if (options.outHeight > options.outWidth) {
                height = options.outHeight;
                width = options.outWidth;
            } else {
                height = options.outWidth;
                width = options.outHeight;
            }

            // the shorter side is compared with reqHeight, the longer one with reqWidth
            while(width > (sampleSize + 1) * reqHeight || height > (sampleSize + 1) * reqWidth) {
                // Example: a 4000 x 3000 image with reqWidth 1280 and reqHeight 720 steps from 1
                // to 4, since 3000 > 2880 but 3000 <= 3600 and 4000 <= 6400. BitmapFactory rounds
                // the sample size down to a power of two, so 3 would decode like 2.
                sampleSize++;
            }

            try {
                decodeStream.close();
            } catch (IOException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }

            decodeStream = context.getContentResolver().openInputStream(imageUri);

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A stream that can't be decoded gives null, which is returned to the caller.
            bitmap = BitmapFactory.decodeStream(decodeStream, null, options);

            try {
                decodeStream.close();
            } catch (IOException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Picks the factor that fits the bitmap inside reqWidth x reqHeight. Example: 1000 x 750
     * against 1280 x 720 gives max(0.78, 1.04) = 1.04, so it shrinks to 960 x 720 and the source
     * is left to the caller. A bitmap already inside the box is instead copied as mutable and the
     * source recycled. A zero request makes the factor infinite, the new size zero, and
     * Bitmap.createBitmap then throws IllegalArgumentException.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int reqWidth, int reqHeight)
            throws OtherException {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scale = 0.0f;
        scale = Math.max((float) bitmapWidth / reqWidth, (float) bitmapHeight / reqHeight);
        if (scale >= 1.0f) {
            return scaleBitmap(bitmap, scale);
        } else {
            // getConfig can return null, and ARGB_8888 is used for the copy then.
            Bitmap.Config config = bitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            Bitmap newBitmap = bitmap.copy(config, true);
            bitmap.recycle();
            return newBitmap;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        return scaleBitmapByRatio(bitmap, ratio, false);
    }

    /**
     * Draws the whole source into a new bitmap of size divided by ratio, truncated. For example,
     * ratio 2.5 on 1000 x 750 gives 400 x 300, and a ratio below 1 enlarges. The source is
     * recycled only when isFilter is true, so scaleBitmap leaves it to the caller.
     */
    public static Bitmap scaleBitmapByRatio(Bitmap bitmap, float ratio, boolean isFilter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (int)(width / ratio);
        int newHeight = (int)(height / ratio);
        Bitmap scaledBitmap = null;
        // As in scaleBitmapToFit, a null config falls back to ARGB_8888.
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        } else {
            scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, config);
        }
        if (scaledBitmap != null) {
            Canvas canvas = new Canvas(scaledBitmap);
            FilterPaint paint = new FilterPaint();
            Rect srcRect = new Rect(0, 0, width, height);
            Rect dstRect = new Rect(0, 0, newWidth, newHeight);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
        if (isFilter) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    public static Bitmap rotateBitmap(Config config, Bitmap bitmap, boolean isHighQulity) {
        Matrix rotationMatrix = new Matrix();
        if (config == Config.ROTATE_RIGHT) {
            rotationMatrix.setRotate(90.0f); // Clockwise 90 degree
        } else if (config == Config.ROTATE_LEFT) {
            rotationMatrix.setRotate(-90.0f); // Counterclockwise 90 degree
        } else if (config == Config.FLIP_HORIZONTAL) {
            // A row-major 3 x 3 matrix that scales x by -1 mirrors left to right, and the vertical
            // flip below negates y instead.
            rotationMatrix.setValues(new float[] { -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                    1.0f });
        } else if (config == Config.FLIP_VERTICAL) {
            rotationMatrix.setValues(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f,
                    1.0f });
        } else if (config == Config.ROTATE_180) {
            // Negating both axes equals a 180 degree turn. Any other config keeps the identity
            // matrix, which gives an immutable source back as it is.
            rotationMatrix.setScale(-1.0f, -1.0f); // 180 degree
        }
        Bitmap newBitmap = null;
        // Returns null on OutOfMemoryError or NullPointerException. The source is recycled only
        // when isHighQulity is set and a new bitmap, not the source, was returned.
        try {
        	// createBitmap shifts the transformed result back to start at 0,0, so rotating about
        	// the origin works. For example, a 90 degree turn of 400 x 300 gives 300 x 400.
        	newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
        			rotationMatrix, true);
        	if (isHighQulity && newBitmap != bitmap) {
        		bitmap.recycle();
        	}
        } catch (OutOfMemoryError e) {
        	e.printStackTrace();
        } catch (NullPointerException e) {
        	e.printStackTrace();
        }
        return newBitmap;
    }

    // Load a sampled bitmap, scale it and apply its orientation
    public static Bitmap loadCorrectedBitmap(Context context, Uri imageUri, int reqWidth,
            int reqHeight) throws OtherException, OutOfMemoryError, FileNotFoundException {
        // A failed decode becomes OtherException here rather than a null result.
        Bitmap bitmap = decodeSampledBitmap(context, imageUri, reqWidth, reqHeight);
        if (bitmap == null) {
            throw new OtherException();
        }
        Bitmap scaled = null;
        // Landscape bitmaps are fitted into reqWidth x reqHeight and portrait ones into the
        // swapped box, matching the long-side rule of decodeSampledBitmap.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            scaled = scaleBitmapToFit(bitmap, reqWidth, reqHeight);
        } else {
            scaled = scaleBitmapToFit(bitmap, reqHeight, reqWidth);
        }
        // Rotate
        int orientation = getExifOrientation(context, imageUri);
        // MediaStore gives 0 both for an unrotated image and when its query finds nothing, so 0
        // triggers the EXIF read, which only reads file URIs.
        if (orientation == 0) {
            orientation = ExifUtils.getExifRotation(imageUri);
        }
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            // Degrees are clockwise; for example, 90 turns a 960 x 720 bitmap into 720 x 960.
            matrix.setRotate(orientation);
            scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(),
                    matrix, true);
        }
        return scaled;
    }

    /**
     * Returns 0 when the query fails or yields no row. Only the first row, the newest under
     * buildSortOrder, is read.
     */
    public static int getExifOrientation(Context context, Uri imageUri) {
        ContentResolver resolver = context.getContentResolver();
        int orientation = 0;
        Cursor c = queryMediaCursor(resolver, imageUri);
        if (c != null) {
            if (c.moveToFirst()) {
                // column 3 of MEDIA_PROJECTION is the orientation
                orientation = c.getInt(3);
            }
            c.close();
        }
        return orientation;
    }

    /**
     * File URIs are matched by path against the external images table, and any other URI is
     * queried directly, limited to the MIME_TYPES. Any exception, including one from a URI with no
     * scheme, yields null.
     */
    private static Cursor queryMediaCursor(ContentResolver resolver, Uri uri) {
        Cursor c = null;
        try {
            if (uri.getScheme().startsWith("file")) {
                c = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MEDIA_PROJECTION, "(_data=?)", new String[]{uri.getPath()},
                        buildSortOrder());
            } else {
                c = MediaStore.Images.Media.query(resolver, uri, MEDIA_PROJECTION,
                        "(mime_type in (?, ?, ?))", MIME_TYPES, buildSortOrder());
            }
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Bound in order to the three placeholders of the MIME filter in queryMediaCursor, so its
     * length must stay three.
     */
    public static final String[] MIME_TYPES = {
            "image/jpeg", "image/png", "image/gif"
    };

    /**
     * getExifOrientation reads ORIENTATION by index 3, so this column order must be kept.
     */
    public static final String[] MEDIA_PROJECTION = {
            "_id",
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DATA
    };

    /**
     * Newest first. date_modified is in seconds and datetaken in milliseconds, so the former is
     * multiplied by 1000 when datetaken is null or 0, and _id breaks ties.
     */
    private static String buildSortOrder() {
        return "case ifnull(datetaken,0) when 0 then date_modified*1000 "
                + "else datetaken end DESC, _id DESC";
    }

    /**
     * Returns null when the asset can't be opened or decoded, or on OutOfMemoryError.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        try {
            AssetManager am = context.getAssets();
            BufferedInputStream bis = new BufferedInputStream(am.open(fileName));
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /** An asset bitmap scaled down to fit reqWidth x reqHeight, or null when it can't be read. */
    public static Bitmap loadAsset(Context context, String fileName, int reqWidth, int reqHeight) {
        Bitmap bitmap = loadAssetBitmap(context, fileName);
        try {
            return bitmap == null ? null : scaleBitmapToFit(bitmap, reqWidth, reqHeight);
        } catch (OtherException e) {
            return bitmap;
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or can't be decoded.
     */
    public static Bitmap loadBitmapFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A URI with no scheme or the file scheme gives its path directly, and content URIs give the
     * DATA column of the first row. Any other scheme, a null URI or a missing row or column gives
     * null.
     */
    public static String getPathFromUri(Context context, Uri imageUri) {
        String path = null;
        if (imageUri != null) {
            String scheme = imageUri.getScheme();

            if (scheme == null) {
                path = imageUri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = imageUri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(imageUri, new String[] {
                        MediaStore.Images.ImageColumns.DATA
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }
    
    /**
     * Returns false for a null or empty path or for an extension that isn't jpg in any case, so
     * .jpeg files take the BitmapFactory path. A path with no dot goes on to the byte check.
     */
    private static Boolean isJpegFile(String filepath) throws Exception {
        boolean supportjpeg = true;
        if (filepath == null || filepath.length() == 0)
            return false;
        
        // trust the file exension!
        int dotpos = filepath.lastIndexOf('.');
        // if the file has an extension other than jpg, it is not decoded with libjpeg
        if (dotpos != -1) {
            // Everything after the last dot counts, so an extensionless file inside a dotted
            // directory name gets a non-jpg extension and is rejected.
            String ext = filepath.substring(dotpos + 1).toLowerCase();
            if (!ext.equals("jpg")) {
                return false;
            }
        }
        
        // open file and check that its first 4 bytes are the JPEG/JFIF marker
        File file = new File(filepath);
        DataInputStream ins = new DataInputStream(new BufferedInputStream(
                new FileInputStream(file)));
        try {
            int magic;
            // readInt reads the first four bytes big-endian, so they must match the constant in
            // file order. A file shorter than four bytes throws EOFException to the caller, which
            // then falls back to BitmapFactory.
            magic = ins.readInt();
            if (magic != 0xFFD8FFE0) {
                return false;
            }
        } finally {
            ins.close();
        }
        return supportjpeg;
    }


    /**
     * imgSize must hold at least two ints and receives width and height only when decoding
     * succeeds. Returns null for an asset with no context or for an image that can't be decoded.
     * Pixels are ARGB ints row by row with a stride equal to the width, and the bitmap is recycled
     * once copied.
     */
    public static int[] loadPixels(Context context, String path, boolean isAsset, int[] imgSize) {
        int[] pixelBuffer = null;
        Bitmap bitmap = null;
        if (isAsset) {
            if (context == null) {
                return pixelBuffer;
            }
            bitmap = BitmapLoader.loadAssetBitmap(context, path);
        } else {
            bitmap = BitmapLoader.loadBitmapFile(path);
        }
        if (bitmap != null) {
            pixelBuffer = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixelBuffer, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            imgSize[0] = bitmap.getWidth();
            imgSize[1] = bitmap.getHeight();
            bitmap.recycle();
        }
        return pixelBuffer;
    }
}
