/*
 * Applies a fixed look to a bitmap: a tone curve from curves/chenguang.dat, then an overlay of the
 * layers/chenguang asset fitted as NORMAL at strength 100. The pixels are changed in an array and
 * written back into the same bitmap, which is returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import jp.co.cyberagent.android.gpuimage.util.ToneCurveLoader;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class ChenGuang extends OneKeyFilter {
	@Override
	public Bitmap apply(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// 此处为曲线效果
		ToneCurveLoader chenguangLut = new ToneCurveLoader(context, "curves/chenguang.dat");
		CMTProcessor.curveEffect(pixels, chenguangLut.getRedCurve(),
				chenguangLut.getGreenCurve(), chenguangLut.getBlueCurve(), width, height);

		// 此处为图层效果
		CMTProcessor.overlayAlphaEffect(pixels, Layer.loadAssetLayer(
				context, "layers/chenguang", width, height, Layer.Type.NORMAL),
				width, height, 100);

		// The curve runs before the overlay, and the returned bitmap is the input object itself,
		// now modified.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
