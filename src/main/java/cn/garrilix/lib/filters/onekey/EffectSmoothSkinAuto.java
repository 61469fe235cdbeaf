/*
 * Smooths skin on the given bitmap through the shared BitmapFilterCache instance and returns that
 * same bitmap object.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.motu.effectlib.BitmapFilterCache;

public class EffectSmoothSkinAuto extends OneKeyFilter {

	@Override
	public Bitmap apply(Context context, Bitmap inOutBitmap) {
		BitmapFilterCache bfc = BitmapFilterCache.getInstance();
		bfc.filter(context, inOutBitmap);
		return inOutBitmap;
	}

}
