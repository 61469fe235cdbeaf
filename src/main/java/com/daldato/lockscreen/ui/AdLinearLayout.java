package com.daldato.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The drawer's card holder; DrawerTouchHelper looks in it for the card it drags.
 */
public class AdLinearLayout extends LinearLayout {

    public AdLinearLayout(Context context) {
        super(context);
    }

    /**
     * The attribute constructor lets the layout be inflated from XML.
     */
    public AdLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
