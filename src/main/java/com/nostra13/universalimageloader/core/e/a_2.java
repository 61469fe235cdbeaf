/*
 * Declares a single operation that takes a Bitmap and returns a Bitmap.
 */
package com.nostra13.universalimageloader.core.e;

import android.graphics.Bitmap;

public interface a_2 {
	Bitmap A(Bitmap bitmap);
}
