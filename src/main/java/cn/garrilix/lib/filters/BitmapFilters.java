/*
 * Static Bitmap helpers for blending, colour scaling, rotating, flipping, fading, cropping and
 * padding. The saturation path runs from adjustPixelsSaturation through adjustSaturation,
 * adjustColorScale and applyColorScale to applyColorMatrix. That last step redraws the given
 * bitmap onto itself through a ColorMatrix filter, so the bitmap must be mutable.
 */
package cn.garrilix.lib.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.garrilix.motu.image.ImageTouchController;

public class BitmapFilters {
	
	/**
	 * Draws base, then draws layer over it at (0,0) with alpha 255*(1-facePercent); for example,
	 * facePercent 0.25 gives (int)191.25 = 191. The result takes base's size and config, and layer
	 * is not scaled to fit it. After an OutOfMemoryError the method returns target, which is null
	 * if the allocation itself failed.
	 */
	public static Bitmap blendBitmaps(Bitmap base, Bitmap layer, double facePercent, ImageTouchController controller){
		Bitmap target = null;
		try{
			target = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());		
			Canvas canvas = new Canvas(target);

			canvas.drawBitmap(base, 0, 0, new Paint());


			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setAlpha((int) (255 * (1 - facePercent)));

			canvas.drawBitmap(layer, 0, 0, paint);
		}catch(Exception e){
			e.printStackTrace();
			// on failure the unblended layer is handed back
			return layer;
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		return target;
	}
	
	
	/**
	 * Routes the raw pixels through a temporary ARGB_8888 bitmap so the ColorMatrix path can work
	 * on them. pixels needs at least w*h entries, and the result is written back into the same
	 * array.
	 */
	public static int[] adjustPixelsSaturation(int[] pixels, int w, int h, int saturation) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		adjustSaturation(bitmap, saturation);
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		
		return pixels;
	}
	

	/**
	 * Integer maths turns saturation into a scale of value/50: 0 gives 50 and so 1.0 (unchanged),
	 * 100 gives 2.0, and -100 gives 0 (grey).
	 */
	public static void adjustSaturation(Bitmap bitmap, int saturation) {
		int value = (saturation + 100) / 2;
		adjustColorScale(bitmap, value);
	}
	
	
	public  static void adjustColorScale(Bitmap bitmap, int value) {
		float range = (float) (value / 50.0);
		applyColorScale(bitmap, range, range, range);
	}

	
	public  static void applyColorScale(Bitmap bitmap, float rScale, float gScale,  
			float bScale) {  
		ColorMatrix cm = createSaturationMatrix(rScale, gScale, bScale);

		applyColorMatrix(bitmap, cm);  
	}  

	/**
	 * The bitmap is both the canvas target and the draw source, so the filter is applied in place;
	 * Canvas.setBitmap throws on an immutable bitmap.
	 */
	private static void applyColorMatrix(Bitmap bitmap, ColorMatrix cm) {
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.save();
	}

	/**
	 * Starts from the identity and edits the backing array, giving each colour row
	 * (1-scale)*weight per channel plus the scale on the diagonal. With equal scales a row sums to
	 * (1-s)*(0.213+0.715+0.072)+s = 1, so greys stay grey. Scale 0 makes every channel the
	 * weighted luminance.
	 */
	private static ColorMatrix createSaturationMatrix(float rScale, float gScale,
			float bScale) {
		ColorMatrix cm = new ColorMatrix();
		cm.reset();  
		float[] mat = cm.getArray();  

		float rWeight = (1-rScale) * 0.213f;
		float gWeight = (1-gScale) * 0.715f;
		float bWeight = (1-bScale) * 0.072f;

		mat[ 0] = rWeight + rScale;
		mat[ 1] = gWeight;
		mat[ 2] = bWeight;

		mat[ 5] = rWeight;
		mat[ 6] = gWeight + gScale;
		mat[ 7] = bWeight;

		mat[10] = rWeight;
		mat[11] = gWeight;
		mat[12] = bWeight + bScale;
		return cm;
	}
	
	/**
	 * A null source returns null; otherwise the result is a filtered rotated copy, and 90 degrees,
	 * for example, swaps width and height.
	 */
	public static Bitmap rotateBitmap(Bitmap sourceBitmap,int degrees){
		Bitmap bitmap = null;
		if(sourceBitmap==null)
			return bitmap;
		
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
		return bitmap;
	}
	
	/**
	 * true mirrors left-right (x scaled by -1); false mirrors top-bottom.
	 */
	public static Bitmap flipBitmap(Bitmap sourceBitmap,boolean horizontal){
		Bitmap bitmap = null;
		if(sourceBitmap==null)
			return bitmap;
		
		Matrix m = new Matrix();
		if (horizontal) {
			m.setScale(-1, 1);
		} else {
			m.setScale(1, -1);
		}
		bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m, true);
		return bitmap;
	}
	
    /**
     * Draws the source into a new ARGB_8888 bitmap with the paint alpha, which scales every
     * pixel's opacity by alpha/255; for example, 128 roughly halves it.
     */
    public static Bitmap applyAlpha(Bitmap orginBitmap, int alpha){  
        Paint paintAlbumDefault = new Paint();  
        paintAlbumDefault.setAlpha(alpha);  
        paintAlbumDefault.setDither(true);  
          
        Bitmap destBitmap = Bitmap.createBitmap(orginBitmap.getWidth(),  
                orginBitmap.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvasAlbumDefault = new Canvas(destBitmap);  
        canvasAlbumDefault.drawBitmap(orginBitmap, 0, 0, paintAlbumDefault);  
          
        return destBitmap;  
    }  
    
    /**
     * Keeps the centred square of side min(width, height): a 400x300 source gives cropX 50, cropY
     * 0 and a 300x300 result. Returns null if the copy runs out of memory.
     */
    public static Bitmap cropToSquare(Bitmap source_bitmap) {
        Bitmap pic = null;
        int width      = source_bitmap.getWidth();
        int height     = source_bitmap.getHeight();
        int new_width  = width > height ? height : width;
        int new_height = width > height ? height : width;
        int cropX      = width > height ? (width - height)/2 : 0;
        int cropY      = width <= height ? (height - width)/2 : 0;
        try{
            pic = Bitmap.createBitmap(source_bitmap, cropX, cropY, new_width, new_height, null, false);
        }catch(OutOfMemoryError e){
        	e.printStackTrace();
        }
        
		return pic;
    }
    
	/**
	 * Height comes before width in the parameters. The source is centred only on an axis where the
	 * target is larger, and is otherwise drawn at 0 on that axis; for example, 300x200 into
	 * 400x400 gives left 50, top 100. The final alpha covers the padding as well as the image.
	 */
	public static Bitmap padWithColor(Bitmap sourceBitmap,int toHeight,int toWidth,int padColor,int alpha){
		Bitmap bitmaptoPad = null;
		if(sourceBitmap ==null)
			return bitmaptoPad;

		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		//将图片放到中心位置
		bitmaptoPad = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmaptoPad);
		int centerLeft = 0;
		if(toWidth>width)
			centerLeft = (toWidth-width)/2;
		
		int centerTop = 0;
		if(toHeight>height)
			centerTop = (toHeight - height)/2;
		
		canvas.drawColor(padColor);
		canvas.drawBitmap(sourceBitmap, centerLeft, centerTop, null);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		bitmaptoPad  = applyAlpha(bitmaptoPad, alpha);
		return bitmaptoPad;
	}
	
	/**
	 * target must be mutable and at least as large as source in both dimensions.
	 */
	public static void copyPixels(Bitmap source, Bitmap target){
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		target.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	
}
