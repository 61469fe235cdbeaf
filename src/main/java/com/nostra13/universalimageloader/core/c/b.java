/*
 * Adapts an ImageView as an image target on top of d. When d reports no positive width or height,
 * the size falls back to the view's private max-width or max-height fields, read by reflection.
 * The scale type comes from the view while cjP still yields it. Images are set straight on the
 * ImageView, and an AnimationDrawable is also started.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.reflect.Field;

public class b extends d {

	public b(ImageView imageView) {
		super(imageView);
	}

	@Override
	public View bs() {
		return acE();
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		// A value of 0 or less from d is treated as unknown. For example, a view with maxWidth 300
		// gives 300, while an unbounded max (Integer.MAX_VALUE) gives 0.
		if (width <= 0) {
            ImageView imageView = (ImageView) cjP.get();
            // If cjP no longer yields the view, the non-positive value from d is returned
            // unchanged.
            if (imageView != null) {
                width = g(imageView, "mMaxWidth");
            }
		}
		return width;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
            ImageView imageView = (ImageView) cjP.get();
            if (imageView != null) {
                height = g(imageView, "mMaxHeight");
            }
		}
		return height;
	}

	@Override
	public ViewScaleType acC() {
        ImageView imageView = (ImageView) cjP.get();
		// Once the view is gone, d's own scale type is used.
		return imageView != null ? ViewScaleType.c(imageView) : super.acC();
	}

	public ImageView acE() {
		return (ImageView) super.bs();
	}

	@Override
	protected void a(Drawable drawable, View view) {
		((ImageView) view).setImageDrawable(drawable);
		// The drawable is started here so an animated drawable runs once it is shown.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	protected void a(Bitmap bitmap, View view) {
		((ImageView) view).setImageBitmap(bitmap);
	}

	// Reads a private int field of ImageView by reflection; 0 if it is unset or unbounded.
	private static int g(Object object, String fieldName) {
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int d = (Integer) field.get(object);
			// Values of zero or below are rejected along with the unbounded marker, so callers
			// only ever get a usable positive size or 0.
			if (d > 0 && d < Integer.MAX_VALUE) {
				return d;
			}
		} catch (Exception e) {
			// Reflection failures, such as a missing field or denied access, go to b.c.h, and the
			// method then falls through to 0.
			com.nostra13.universalimageloader.b.c.h(e);
		}
		return 0;
	}
}
