// Stand-in for the DU ad SDK's image loader holder (com.duapps.ad.base.ImageLoaderHelper): hands
// out Universal Image Loader's ImageLoader, set up once with a default configuration.
package com.duapps.ad.base;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderHelper {

    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    public static ImageLoader getInstance(Context context) {
        return getImageLoader(context);
    }
}
