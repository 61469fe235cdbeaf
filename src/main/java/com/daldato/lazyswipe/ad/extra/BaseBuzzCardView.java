package com.daldato.lazyswipe.ad.extra;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A card of buzz (headline) ads: rows of text views; a tap on any of them goes to the custom
 * click listener.
 */
public abstract class BaseBuzzCardView extends LinearLayout implements View.OnClickListener {

    public interface CustomClickListener {
        /**
         * Gets no view, so the listener can't tell which row was tapped.
         */
        void onClick();
    }

    protected Context mContext;
    protected int mMode;
    protected List<TextView> mItemViews;
    private CustomClickListener customClickListener;

    public BaseBuzzCardView(Context context, int mode) {
        super(context);
        mContext = context;
        mMode = mode;
    }

    protected abstract void ensureViewInflated();

    public void setCustomClickListener(CustomClickListener listener) {
        customClickListener = listener;
    }

    /**
     * Takes a TextView, so it chooses this overload over View's and routes the row's taps to this
     * card.
     */
    protected void setOnClickListener(TextView view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap is ignored.
        if (customClickListener != null) {
            customClickListener.onClick();
        }
    }
}
