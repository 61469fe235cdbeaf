/*
 * A DragCurveGridView with only the two constructors and an onDragEnd override that does nothing.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.util.AttributeSet;

public class RecentCurveGridView extends DragCurveGridView {
    public RecentCurveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentCurveGridView(Context context) {
        super(context);
    }

    @Override
    protected void onDragEnd() {

    }
}
