package com.daldato.lockscreen.ad.extra;

import android.content.Context;

import com.duapps.ad.entity.entity.AdInfo;

/**
 * The outer ads' card base, with a constructor for a card built without an ad.
 */
public abstract class BaseCardView extends com.daldato.outerads.ad.view.BaseCardView {

    public BaseCardView(Context context) {
        // Passes a null ad for a card built without one.
        super(context, null);
    }

    public BaseCardView(Context context, AdInfo data) {
        super(context, data);
    }
}
