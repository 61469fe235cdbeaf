package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.lazyswipe.AppResources;

/**
 * The settings page's swipe guide: over a dimmed page, a hand slides up from the bottom corner
 * again and again, with the hint text and a close button.
 */
public class GuideView extends FrameLayout {
    private final ImageView handView;
    private final TextView closeButton;

    public GuideView(Context context) {
        super(context);
        // Alpha 0xCC is 204 of 255, about 80 percent opaque black.
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        // Clickable so taps stop here and don't reach the page beneath. Only the close button
        // reacts.
        setClickable(true);

        TextView hint = new TextView(context);
        hint.setText(AppResources.string.duswipe_guide_hint);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        handView = new ImageView(context);
        handView.setImageResource(AppResources.drawable.duswipe_guide_hand);
        addView(handView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.BOTTOM));

        closeButton = new TextView(context);
        closeButton.setText(AppResources.string.duswipe_guide_close);
        closeButton.setTextColor(Color.WHITE);
        // Padding is in pixels, not dp, so it looks smaller on dense screens.
        closeButton.setPadding(32, 32, 32, 32);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.TOP));
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void startAnimation() {
        // From its own start, the hand moves right by one hand width and up by two hand heights.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -2f);
        slide.setDuration(1200);
        // Repeats until release() clears it. Call release() when the guide goes away.
        slide.setRepeatCount(Animation.INFINITE);
        handView.startAnimation(slide);
    }

    public void release() {
        handView.clearAnimation();
    }
}
