package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a buzz card: two headlines side by side.
 */
public class BuzzItemSwipeLayout extends LinearLayout {

    public BuzzItemSwipeLayout(Context context, TextView first, TextView second, int line) {
        super(context);
        setOrientation(HORIZONTAL);
        setTag(line);
        // Width 0 with weight 1 on each child splits the row into two equal halves.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        addView(first, params);
        // The second child gets its own copy of the params rather than sharing the first one's
        // object.
        addView(second, new LayoutParams(params));
    }
}
