/*
 * Declares what an image target exposes: its size, scale type, an optional view and an id, plus
 * two boolean-returning methods that take a Drawable or a Bitmap.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface a_2 {

	int getWidth();

	int getHeight();

	ViewScaleType acC();

	View bs();

	boolean acD();

	int getId();

	boolean n(Drawable drawable);

        boolean z(Bitmap bitmap);
}
