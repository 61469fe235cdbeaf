/*
 * RelativeLayout that inflates a check mark and four star images and looks them up once inflation
 * from XML finishes. It also stores a CompleteMarkListener, an interface that declares no methods.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duapps.scene.SceneResources;

public class CompleteMarkStarView extends RelativeLayout {

    private ImageView checkView;
    private ImageView star1, star2, star3, star4;

    private View rootView;

    private Context mContext;

    private CompleteMarkListener animationListener;

    public CompleteMarkStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context is kept instead of the given context, so the view does not hold
        // on to an Activity through this field.
        mContext = context.getApplicationContext();
        // When inflate is given this as the root it returns this, so rootView is this view and the
        // lookups below search its own children.
        rootView = inflate(context, SceneResources.LayoutRes.ds_completemark_star_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // onFinishInflate runs only when this view is inflated from XML; the only constructor
        // takes an AttributeSet for that path.
        checkView = (ImageView) rootView.findViewById(SceneResources.IdRes.complete_checkview);
        star1 = (ImageView) rootView.findViewById(SceneResources.IdRes.complete_star1);
        star2 = (ImageView) rootView.findViewById(SceneResources.IdRes.complete_star2);
        star3 = (ImageView) rootView.findViewById(SceneResources.IdRes.complete_star3);
        star4 = (ImageView) rootView.findViewById(SceneResources.IdRes.complete_star4);
    }

    public void setAnimationListener(CompleteMarkListener listener) {
        this.animationListener = listener;
    }

    public static interface CompleteMarkListener {

    }

}
