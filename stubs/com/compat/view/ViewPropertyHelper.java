// Stand-in for the view-property compat helper com.compat.view.ViewPropertyHelper (pre-Honeycomb
// view properties); on this platform the view's own properties do the work.
package com.compat.view;

import android.view.View;

public final class ViewPropertyHelper {

    private ViewPropertyHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
