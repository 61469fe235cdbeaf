/*
 * Applies three steps to a bitmap's pixels: the curves/dushi1.dat tone curve, an overlay of the
 * layers/dushi asset fitted as NORMAL at strength 100, and then the curves/dushi2.dat tone curve.
 * The result is written back into the same bitmap, which is returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import jp.co.cyberagent.android.gpuimage.util.ToneCurveLoader;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class DuShi extends OneKeyFilter {
	@Override
	public Bitmap apply(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// 此处为曲线效果
		ToneCurveLoader dushiLut = new ToneCurveLoader(context, "curves/dushi1.dat");
		CMTProcessor.curveEffect(pixels, dushiLut.getRedCurve(), dushiLut.getGreenCurve(),
				dushiLut.getBlueCurve(), width, height);

		// 此处为图层效果
		CMTProcessor.overlayAlphaEffect(
				pixels,
				Layer.loadAssetLayer(context, "layers/dushi", width, height,
						Layer.Type.NORMAL), width, height, 100);

		// 此处为曲线效果
		ToneCurveLoader dushi2 = new ToneCurveLoader(context, "curves/dushi2.dat");
		// The second curve acts on the overlaid pixels, so reordering the steps would change the
		// output.
		CMTProcessor.curveEffect(pixels, dushi2.getRedCurve(), dushi2.getGreenCurve(), dushi2.getBlueCurve(),
				width, height);

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
