/*
 * Runs CMTProcessor.emissionEffect over a copy of the bitmap's pixels and writes the result back
 * into the same bitmap, which is returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.OneKeyFilter;

/**
 * 穿越 Usage: CMTProcessor.emissionEffect(int[] src, int w, int h)
 * 
 */
public class ChuanYue extends OneKeyFilter {
	@Override
	public Bitmap apply(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// 此处为穿越效果
		CMTProcessor.emissionEffect(pixels, width, height);

		// The input is overwritten, so callers that need the original must copy it first.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
