/*
 * Lazily loads two Roboto typefaces from the app assets into static fields and reuses them
 * afterwards. Also tests whether the current locale is English.
 */
package com.duapps.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.duapps.scene.SceneContextProvider;

public class FontLoader {

	private static Typeface robotoRegular;
	private static Typeface robotoMedium;
	
	public static Typeface getTypeface(int type) {
		Typeface result = null;
		// Uses the provider's context, so that context must exist before the first call.
		AssetManager am = SceneContextProvider.getContext().getAssets();
		switch (type) {
		case 1:
			if (robotoRegular == null) {
				robotoRegular = Typeface.createFromAsset(am, "fonts/Roboto-Regular.ttf");
			}
			result = robotoRegular;
			break;

		case 2:
			if (robotoMedium == null) {
				robotoMedium = Typeface.createFromAsset(am, "fonts/Roboto-Medium.ttf");
			}
			result = robotoMedium;
			break;
		// Any type other than 1 or 2 falls back to the regular face.
		default:
			if (robotoRegular == null) {
				robotoRegular = Typeface.createFromAsset(am, "fonts/Roboto-Regular.ttf");
			}
			result = robotoRegular;
			break;
		}
		return result;
	}
	
	public static boolean isEnglishLocale(Context context) {
		boolean result = false;
		// Both "en" and "en_US" count as English. Any exception while reading the locale leaves
		// the result false.
		try {
			String locale = context.getResources().getConfiguration().locale.toString();
			if (locale.startsWith("en")) {
				result = true;
			}
		}catch (Exception e) {
		}
		return result;
	}
}
