/*
 * Plain holder for an engine's name, search URL and big and small icon bitmaps, all in public
 * fields.
 */
package com.duapps.ad.search;

import android.graphics.Bitmap;

public class SearchEngine {
    public String name;
    public Bitmap bigIcon;
    public Bitmap smallIcon;
    public String url;

    public SearchEngine(String n, String u, Bitmap big, Bitmap small) {
        name = n;
        url = u;
        bigIcon = big;
        smallIcon = small;
    }
}
