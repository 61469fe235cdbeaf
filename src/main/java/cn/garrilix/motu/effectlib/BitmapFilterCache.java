/*
 * Runs a GPU image filter over a bitmap and keeps the most recent result in one process-wide
 * instance, so a repeat call on the same picture skips the filter. Sameness is judged by an MD5
 * digest of a JPEG encoding of the input, kept in mTag. filter and filterInBackground both go
 * through filterWithCache, which refreshes the cache through updateCache. release recycles the
 * held copy and clears the tag.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.BitmapFilters;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class BitmapFilterCache {
    private String mTag = "";             // 用来判断缓存是否是需要的, 如果需要的不是缓存的bitmap则进行计算
    private Bitmap cachedBitmap = null;

    private static BitmapFilterCache instance = null;

    public static synchronized BitmapFilterCache getInstance()
    {
        if( null == instance )
            instance = new BitmapFilterCache();
        return instance;
    }

    private static String computeHash( Bitmap bmp ) {
        String hash = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The digest covers these compressed bytes, not the raw pixels, so the tag changes only
        // when the encoded picture changes.
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] byteSrc= baos.toByteArray();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(byteSrc, 0, byteSrc.length);
            byte[] byteDes = digest.digest();
            hash = new String(byteDes);
        }catch (Exception e){
            // If MD5 is unavailable, a random UUID is used in its place; it will not match the
            // stored tag, so the filter runs again.
            hash= UUID.randomUUID().toString();
            e.printStackTrace();
        }
        return hash;
    }

    private static Bitmap applyGpuFilter( Context context, Bitmap bitmap )
    {
        Bitmap newBitmap = null;
        try {
            GPUImage gpuImage = new GPUImage( context );
            gpuImage.setFilter( new jp.co.cyberagent.android.gpuimage.i( context ) );
            newBitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
        }
        catch (Exception e) {
            // Any failure, including running out of memory, yields null, and updateCache answers
            // that with a plain copy.
            newBitmap = null;
        }
        catch  (OutOfMemoryError e) {
            newBitmap = null;
        }
        return newBitmap;
    }

    private BitmapFilterCache(){
    }

    public Bitmap filter( Context context, Bitmap srcBitmap ){
        return filterWithCache( context, srcBitmap, true );
    }

    private synchronized Bitmap filterWithCache( Context context, Bitmap inputBitmap, boolean enableCache ) {
        Bitmap resultBitmap = null;
        // 传入的Bitmap已经被回收则原样返回
        if (inputBitmap.isRecycled()) {
            return inputBitmap;
        }
        updateCache(context, inputBitmap);

        // With caching on and a result held, the filtered pixels are copied into the caller's
        // bitmap, which is returned; otherwise the held bitmap itself, or null, is returned.
        if (!enableCache || cachedBitmap == null) {
            resultBitmap = cachedBitmap;
        } else {
            BitmapFilters.copyPixels(cachedBitmap, inputBitmap);
            resultBitmap = inputBitmap;
        }
        return resultBitmap;
    }

    public void updateCache( Context context, Bitmap bmp ){
        if (bmp.isRecycled()){
            return;
        }

        final String hash = computeHash(bmp);

        // For example, the same bitmap passed twice hashes alike, so the second call keeps the
        // held copy unless it was recycled.
        if ( !mTag.equals(hash) || cachedBitmap == null || cachedBitmap.isRecycled()) {

            if( cachedBitmap != null ) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            mTag = hash;
            cachedBitmap = applyGpuFilter(context,bmp);
            if( cachedBitmap == null ){
                // Clearing the tag makes the next call retry the filter, while a mutable copy of
                // the input is held in the meantime.
                mTag = "";
                if(bmp!=null&&!bmp.isRecycled()){
                    try {
                        cachedBitmap = bmp.copy(bmp.getConfig(), true);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Drops the smoothed copy; the next smoothing computes it again.
     */
    public synchronized void release() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        mTag = "";
    }

    public void filterInBackground(final Context context, final Bitmap bmp) {
        Thread thread = new Thread(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        if(!bmp.isRecycled()) {
                            // With caching off, the caller's bitmap is not written; the call only
                            // refreshes the held copy, and its result is dropped.
                            filterWithCache(context,bmp,false);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        );
        thread.start();
    }
}
