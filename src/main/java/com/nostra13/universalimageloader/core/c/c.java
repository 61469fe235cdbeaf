/*
 * Image target with no view behind it. It reports a fixed uri, size and scale type, and it accepts
 * any drawable or bitmap by returning true without using it.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public class c implements a_2 {
    protected final com.nostra13.universalimageloader.core.assist.c cjx;
    protected final ViewScaleType cjO;
    protected final String chr;

	public c(String uri, com.nostra13.universalimageloader.core.assist.c imageSize, ViewScaleType scaleType) {
		// Size and scale type are required because getWidth, getHeight and acC read them without
		// checks. The uri may be null.
		if (imageSize == null) {
			throw new IllegalArgumentException("imageSize must not be null");
		}
		if (scaleType == null) {
			throw new IllegalArgumentException("scaleType must not be null");
		}
		this.chr = uri;
		this.cjx = imageSize;
		this.cjO = scaleType;
	}

	@Override
	public int getWidth() {
		return this.cjx.getWidth();
	}

	@Override
	public int getHeight() {
		return this.cjx.getHeight();
	}

	@Override
	public ViewScaleType acC() {
		return this.cjO;
	}

	@Override
	public View bs() {
		return null;
	}

	@Override
	public boolean acD() {
		return false;
	}

	@Override
	public int getId() {
        // A null or empty uri falls back to this object's own hash code. Targets with equal
        // non-empty uris share one id.
        return TextUtils.isEmpty(this.chr) ? super.hashCode() : this.chr.hashCode();
	}

	@Override
	public boolean n(Drawable drawable) {
		return true;
	}

	@Override
	public boolean z(Bitmap bitmap) {
		return true;
	}
}
