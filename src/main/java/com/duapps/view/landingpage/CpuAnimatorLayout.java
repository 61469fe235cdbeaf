/*
 * LinearLayout that inflates its fixed child layout from both constructors.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.duapps.scene.SceneResources;

public class CpuAnimatorLayout extends LinearLayout {

    public CpuAnimatorLayout(Context context) {
        super(context);
        inflateContent();
    }

    public CpuAnimatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent();
    }

    private void inflateContent() {
        // The inflated views are attached directly as children of this LinearLayout, with no extra
        // wrapper.
        inflate(getContext(), SceneResources.LayoutRes.ds_cpu_animator_layout, this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
