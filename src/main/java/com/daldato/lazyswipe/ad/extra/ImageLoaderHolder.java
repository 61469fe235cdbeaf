/*
 * Sets up the shared Universal Image Loader instance lazily, once, and hands it out. The first
 * getImageLoader call configures it with a 10 MB memory cache and an unlimited disk cache under
 * the app's own cache directory, using that call's context.
 */
package com.daldato.lazyswipe.ad.extra;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 图片加载单例保存类
 *
 */
public class ImageLoaderHolder {
    private static boolean imageLoaderInited = false;
    private static boolean imageLoaderEnabled = true;

    private static void initImageLoader(Context context) {
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, "dianxin/imagecache/");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取图片加载器
     *
     * @param context
     * @return 返回加载后的ImageLoader
     */
    public static ImageLoader getImageLoader(Context context) {

        // The flag is checked again inside the lock, so two threads that both pass the first check
        // still initialise the loader only once.
        if (imageLoaderEnabled && !imageLoaderInited) {
            synchronized (ImageLoaderHolder.class) {
                if (imageLoaderEnabled && !imageLoaderInited) {
                    initImageLoader(context);
                    imageLoaderInited = true;
                }
            }
        }
        return ImageLoader.getInstance();
    }

}
