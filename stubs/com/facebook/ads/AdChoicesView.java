// Stand-in for Facebook Audience Network's AdChoices badge (com.facebook.ads.AdChoicesView): an
// empty view.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
