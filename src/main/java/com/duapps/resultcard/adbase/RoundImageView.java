/*
 * Image view that clips its drawing to a rounded rectangle. draw paints a white rounded rectangle
 * into an offscreen layer, then draws the image in a second layer with SRC_IN, so only pixels
 * inside the shape remain. The corner radius comes from a styleable attribute in pixels, or is 8
 * dp when there are no attributes.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.duapps.scene.SceneResources;

public class RoundImageView extends ImageView {

	private final RectF roundRect = new RectF();

	private float rectAdius = 8.f;

	private final Paint maskPaint = new Paint();
	private final Paint zonePaint = new Paint();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RoundImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Mask paint
		maskPaint.setAntiAlias(true);
		// SRC_IN keeps source pixels only where the destination, the white shape, is opaque.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// Zone paint
		zonePaint.setAntiAlias(true);
		zonePaint.setColor(0xFFFFFFFF);

		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, SceneResources.StyleableRes.RoundImageView);
			// getDimension already returns pixels. If attributes exist but this one is absent, the
			// radius stays 8 px, unscaled.
			rectAdius = a.getDimension(SceneResources.StyleableRes.RoundImageView_rect_adius, rectAdius);
		} else {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Converts 8 dp to pixels; density 2 gives 16 px.
			rectAdius = dm.density * rectAdius;
		}
	}

	public void setRectAdius(float radius) {
		this.rectAdius = radius;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = getWidth();
		int h = getHeight();
		// Bounds of both layers and of the rounded shape. They are empty until the first layout.
		roundRect.set(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(roundRect, rectAdius, rectAdius, zonePaint);

		canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);

		super.draw(canvas);
		canvas.restore();
	}
}
