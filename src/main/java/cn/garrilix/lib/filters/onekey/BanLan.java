/*
 * Applies a fixed look to a bitmap: a tone curve from curves/banlan.dat, then an overlay of the
 * layers/banlan asset fitted as CROP at strength 60. The pixels are read into an array, changed
 * there and written back into the same bitmap, which is returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import jp.co.cyberagent.android.gpuimage.util.ToneCurveLoader;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class BanLan extends OneKeyFilter {
	@Override
	public Bitmap apply(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// 此处为曲线效果
		ToneCurveLoader banlanLut = new ToneCurveLoader(context, "curves/banlan.dat");
		CMTProcessor.curveEffect(pixels, banlanLut.getRedCurve(), banlanLut.getGreenCurve(),
				banlanLut.getBlueCurve(), width, height);

		// 此处为图层效果
		CMTProcessor.overlayAlphaEffect(
				pixels,
				Layer.loadAssetLayer(context, "layers/banlan", width, height,
						Layer.Type.CROP), width, height, 60);

		// Writing back into the input needs a mutable bitmap; setPixels throws
		// IllegalStateException otherwise.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
