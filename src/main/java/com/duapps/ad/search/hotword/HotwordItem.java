/*
 * Plain holder for one hotword's text, link URL, right-hand icon and icon padding.
 */
package com.duapps.ad.search.hotword;

import android.graphics.drawable.Drawable;

public class HotwordItem {

    public String text;
    public String url;
    public Drawable icon;
    public int drawablePadding;

}
