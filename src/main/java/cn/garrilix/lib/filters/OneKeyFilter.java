package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A one-tap filter: applies its whole recipe to a bitmap and returns the result.
 */
public abstract class OneKeyFilter {
    /** Tells apart one filter class run with different settings (cache keys, saved degrees). */
    protected String tag = "";

    /**
     * Subclasses may change and return the bitmap they are given, as SingleColor does, rather than
     * a new one.
     */
    public abstract Bitmap apply(Context context, Bitmap bitmap);

    public String getTag() {
        return tag;
    }

    /** The same input always gives the same output, so results may be cached. */
    public boolean isCacheable() {
        return true;
    }

    /** Whether the recipe smooths the skin before its colour steps. */
    public boolean usesSmoothSkin() {
        return false;
    }

    /** The strength, out of 100, that the degree bar starts at. */
    public int getDefaultDegree() {
        return 100;
    }
}
