/*
 * Wraps a title bar view already inflated in an activity and gives chained setters for its title
 * and logo. create must run after the activity's content view is set, since the constructor looks
 * up the bar and its children by id. Setting a non-null logo listener also shows the logo, and
 * logo clicks go to whichever listener is current at click time.
 */
package com.fenvevo.emergency.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevo.emergency.Resource;
import com.fenvevo.emergency.util.DensityUtils;

/**
 * The title bar view
 *
 */
public final class TitleBar {
    private View titleBarView;
    private View paddingView;
    private ImageView logoView;
    private TextView titleView;
    private OnLogoClickListener clickListener;

    public static TitleBar create(Activity activity, int resId) {
        return new TitleBar(activity, resId);
    }

    private TitleBar(Activity activity, int resId) {
        titleBarView = activity.findViewById(resId);

        paddingView = titleBarView.findViewById(Resource.IdRes.paddingBegin);

        logoView = (ImageView) titleBarView.findViewById(Resource.IdRes.logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onLogoClick();
                }
            }
        });
        titleView = (TextView) titleBarView.findViewById(Resource.IdRes.title);
    }

    public TitleBar setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title.toString());
        }
        return this;
    }

    /**
     * The leading padding view is 9 dp wide when the logo shows and 16 dp when it is hidden; the
     * logo uses GONE, so it takes no space when hidden.
     */
    public TitleBar setLogoVisible(boolean visible) {
        ViewGroup.LayoutParams params = paddingView.getLayoutParams();
        int padding = visible ? 9 : 16;
        params.width = DensityUtils.dpToPx(paddingView.getContext(), padding);
        paddingView.requestLayout();
        logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A null listener stops logo clicks from doing anything but leaves the logo visible if it was
     * already shown.
     */
    public TitleBar setOnLogoClickListener(OnLogoClickListener listener) {
        if (listener != null) {
            showLogo();
        }
        this.clickListener = listener;
        return this;
    }

    public TitleBar showLogo() {
        setLogoVisible(true);
        return this;
    }

}
