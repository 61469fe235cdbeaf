/*
 * Decodes images from file or content URIs and from assets into Bitmaps, and scales or converts
 * them. decodeUri first resolves the URI to a file path. A JPEG file goes to the decoder in
 * ImageFileUtils, and anything else, or any failure there, falls back to BitmapFactory with a
 * sample size taken from the image bounds. The scaling helpers shrink by one ratio and draw with a
 * FilterPaint, and toGrayscale redraws through a zero-saturation colour matrix.
 */
package cn.garrilix.motu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.motu.utils.image.FilterPaint;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static final String[] IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/gif"};
    /**
     * Column set for MediaStore image queries: ID, the two dates, orientation and file path.
     */
    public static final String[] MEDIA_PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.DATA};

    /**
     * 根据给定的宽和高读取相应图片尺寸的Bitmap
     *
     * @param context  上下文
     * @param uri      图片的路径
     * @param width    允许的最大范围的宽
     * @param height   允许的最大范围的高
     * @return 指定宽高的Bitmap对象
     * @throws FileNotFoundException 找不到文件错误
     * @throws OutOfMemoryError      内存不足
     */
    public static Bitmap decodeUri(Context context, Uri uri, int width, int height)
            throws FileNotFoundException, OutOfMemoryError {
        Bitmap bitmap = null;
        if (null == uri) {
            return null;
        }
        // A null path, for example from a content row with no data column, skips the JPEG decoder
        // and goes straight to BitmapFactory.
        String filename = getFilePathFromUri(context, uri);
        if (filename != null) {
            try {
                if (isJpegFile(filename)) {
                    return ImageFileUtils.loadBitmapSampleUsingJpegTurbo(width, height, filename);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        int outWidth;
        int outHeight;
        int inSampleSize = 1;

        // Throws FileNotFoundException if the provider cannot open the URI.
        InputStream stream = context.getContentResolver().openInputStream(uri);
        // This pass reads only the size into outWidth and outHeight and uses up the stream, so a
        // new stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);

        //区分是以高为准计算的还是以宽为准计算的inSampleSize
        if (options.outHeight > options.outWidth) {
            // outWidth ends up as the shorter side and outHeight as the longer one, whatever the
            // orientation.
            outHeight = options.outHeight;
            outWidth = options.outWidth;
        } else {
            outWidth = options.outHeight;
            outHeight = options.outWidth;
        }
        // Raises the sample size until the short side fits within height, and the long side within
        // width, each multiplied by the next size. For 4000x3000 with width 1080 and height 1920:
        // at 1, 4000 > 2160, so 2; then 4000 > 3240, so 3; then 4000 <= 4320 and 3000 <= 7680, so
        // inSampleSize is 3.
        while (outWidth > height * (inSampleSize + 1)
                || outHeight > width * (inSampleSize + 1)) {
            inSampleSize++;
        }

        try {
            stream.close();
        } catch (IOException e) {
            // Ignore this exception
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        stream = context.getContentResolver().openInputStream(uri);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inDither = true;
        // Decodes at 32 bits per pixel, and the result is null if BitmapFactory cannot decode the
        // data.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = BitmapFactory.decodeStream(stream, null, options);
        try {
            stream.close();
        } catch (IOException e) {
            // Ignore this exception
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param bitmap    需要处理的Bitmap对象
     * @param maxWidth  处理后Bitmap的最大的宽
     * @param maxHeight 处理后Bitmap的最大的高
     * @return 处理后的Bitmap对象
     * @throws OtherException 处理过程中抛出其他非特殊类型的异常
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) throws OtherException {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // A ratio above 1 tells how many times that side exceeds its limit, and the larger ratio
        // decides so that both sides end within bounds. For 2000x1000 into 1000x1000 the ratios
        // are 2 and 1, so scaleDown by 2 gives 1000x500.
        float ratio1 = ((float) width) / ((float) maxWidth);
        float ratio2 = ((float) height) / ((float) maxHeight);

        float bestRatio = ratio1 > ratio2 ? ratio1 : ratio2;
        Bitmap rtnBitmap = null;
        // The image already fits, so this returns a mutable copy in the same config, or ARGB_8888
        // when the config is unknown. It recycles the input, so callers must not use that bitmap
        // afterwards. A ratio of exactly 1 takes the other branch and is redrawn at the same size.
        if (bestRatio < 1.0f) {
            Bitmap.Config config = bitmap.getConfig();
            rtnBitmap = bitmap.copy(config == null ? Bitmap.Config.ARGB_8888 : config, true);
            bitmap.recycle();
        } else {
            // On this path the input bitmap is not recycled and stays with the caller.
            rtnBitmap = scaleDown(bitmap, bestRatio);
        }
        return rtnBitmap;
    }

    /**
     * 根据给定的倍数缩放Bitmap
     *
     * @param bitmap 需要缩放的Bitmap
     * @param ratio  缩放倍数
     * @return 缩放后的Bitmap
     */
    public static Bitmap scaleDown(Bitmap bitmap, float ratio) {
        return scaleBitmap(bitmap, ratio, false);
    }

    /**
     * 根据给定缩放倍数缩放给定的Bitmap
     *
     * @param bitmap  需要缩放的Bitmap
     * @param ratio   缩放倍数
     * @param recycle 是否回收原始的Bitmap
     * @return 缩放后的Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Sizes are truncated, so a width of 1001 with ratio 2 gives 500.
        int target_width = (int) (width / ratio);
        int target_height = (int) (height / ratio);

        Bitmap.Config config = bitmap.getConfig();
        Bitmap target = null;
        if (config == null) {
            target = Bitmap.createBitmap(target_width, target_height, Bitmap.Config.ARGB_8888);
        } else {
            target = Bitmap.createBitmap(target_width, target_height, config);
        }

        if (target != null) {
            Canvas canvas = new Canvas(target);
            FilterPaint paint = new FilterPaint();
            // The whole source is drawn into the whole target rect, so the canvas does the
            // resampling.
            canvas.drawBitmap(bitmap, new Rect(0, 0, width, height),
                    new Rect(0, 0, target_width, target_height), paint);
        }

        // The source is recycled only after drawing, since drawBitmap reads from it.
        if (recycle) {
            bitmap.recycle();
        }
        return target;
    }

    /**
     * 将assete目录中的文件读取成Bitmap对象
     *
     * @param name 文件名称
     * @return 读取到的Bitmap对象
     */
    public static Bitmap decodeAsset(Context context, String name) {
        Bitmap bitmap = null;
        try {
            AssetManager am = context.getAssets();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(am.open(name));
            // Returns null if the asset is missing, cannot be decoded, or memory runs out.
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取文件的绝对路径
     *
     * @param uri     文件的Uri
     * @return 文件的路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String filename = null;
        // A bare path with no scheme and a file URI both give their path part, and schemes other
        // than file and content give null.
        if (scheme == null) {
            filename = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filename = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Reads the DATA column of the first row, and a missing row or column leaves the
            // result null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        filename = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filename;
    }

    /**
     * 查看给定的文件是否是Jpeg文件
     *
     * @param fileName 文件路径
     * @return true表示是jpeg，false非jpeg
     * @throws Exception 文件格式错误或者文件未找到
     */
    private static Boolean isJpegFile(String fileName) throws Exception {
        Boolean bIsJpegFile = false;
        if (fileName == null || fileName.length() == 0) {
            bIsJpegFile = false;
        } else { 
            String extName = "";

            // Only a last extension of "jpg", in any case, gets past this step, so "photo.jpeg"
            // returns false. A name with no dot goes on to the byte check.
            int index = fileName.lastIndexOf('.');
            if (index != -1) {
                index++;
                extName = fileName.substring(index);
                extName = extName.toLowerCase();
                if (!extName.equals("jpg")) {
                    return false;
                }
            }

            DataInputStream inputStream = null;
            inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(fileName))));

            try {
                // Reads the first four bytes as a big-endian int and requires them to equal a
                // fixed signature. A file shorter than four bytes throws EOFException, and a
                // missing file throws FileNotFoundException from the stream constructor.
                int nValue = inputStream.readInt();
                if (nValue != 0xFFD8FFE0) {
                    return false;
                }

                bIsJpegFile = true;
            } finally {
                inputStream.close();
            }
        }

        return bIsJpegFile;
    }

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        if (bmpOriginal == null) {
            return bmpOriginal;
        }

        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        // The output has the same size and config as the input, and the input bitmap is left as it
        // was.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, bmpOriginal.getConfig());
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        // A saturation of zero converts each colour to its luminance.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }
}
