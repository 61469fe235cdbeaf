package com.dl.shell.reflux.silentdownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an app icon (an http(s) url or a file path) and decodes it near the size asked for.
 * Blocks: call it off the main thread.
 */
public class ImageDownloader {

    public static Bitmap loadBitmap(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        byte[] bytes;
        try {
            InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
