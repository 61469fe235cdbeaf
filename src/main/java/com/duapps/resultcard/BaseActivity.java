/*
 * Base activity that reads the "extra.has_anim" intent flag (default false) and, when it is set,
 * plays a fade transition on finish; every call to overridePendingTransition is forced to the same
 * fade.
 */
package com.duapps.resultcard;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.duapps.scene.SceneResources;

public class BaseActivity extends FragmentActivity {
    private boolean hasAnimation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasAnimation = getIntent().getBooleanExtra("extra.has_anim", hasAnimation);
    }


    protected boolean isAnimationEnabled() {
        return hasAnimation;
    }

    @Override
    public void finish() {
        super.finish();
        if (isAnimationEnabled()) {
            applyFadeTransition();
        }
    }

    @Deprecated
    @Override
    public final void overridePendingTransition(int enterAnim, int exitAnim) {
        // The given animations are ignored.
        applyFadeTransition();
    }

    protected final void applyFadeTransition() {
        // Calls the superclass method directly, because calling the overridden one would loop back
        // into this method.
        super.overridePendingTransition(SceneResources.AnimRes.fade_in, SceneResources.AnimRes.fade_out);
    }
}
