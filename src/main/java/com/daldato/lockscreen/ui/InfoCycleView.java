/*
 * A round info widget with a title, a progress ring and a center showing either text or an image.
 * Only one of innerTextView and innerImageView is non-null at a time: each show method hides and
 * nulls the other before looking up its own view, so their null checks tell which mode is active.
 * Progress reaches the ring only in text mode, and clicks are attached to the progress view.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.lockscreen.R;
import com.daldato.lockscreen.util.DisplayUtil;

public class InfoCycleView extends LinearLayout {
    private TextView titleView;
    private TextView innerTextView;
    private ImageView innerImageView;
    private InfoProgressView progressView;
    private Context mContext;

    /**
     * Set once from the screen density and applied when the text view is first set up.
     */
    private boolean useStrokeText;

    public InfoCycleView(Context context) {
        this(context, null);
    }

    public InfoCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates and looks up the views at once, so the setters work for views made in code as
        // well as from XML.
        inflate(getContext(), R.layout.lock_screen_info_cycle_view_layout, this);
        initViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.lock_screen_info_cycle_title);
        titleView.setTypeface(FontUtils.getTypeface(mContext, 1));
        progressView = (InfoProgressView) findViewById(R.id.lock_screen_info_cycle_progress);

        useStrokeText = DisplayUtil.isHighDensity(mContext);
    }

    public void setInfoTitle(String text) {
        titleView.setText(text);
    }

    public void setInnerText(String text) {
        // The first call, or the first after an image was shown, switches to text mode.
        if (innerTextView == null) {
            showInnerText();
        }

        innerTextView.setText(text);
    }

    public void setInnerImg(Drawable drawable) {
        if (innerImageView == null) {
            showInnerImage();
        }

        innerImageView.setImageDrawable(drawable);
    }

    public void setInnerImg(int resId) {
        setInnerImg(getResources().getDrawable(resId));
    }

    public void updateProgress(int progress) {
        // Ignored in image mode, so the ring keeps whatever progress was last drawn.
        if (innerTextView != null) {
            progressView.updateProgress(progress);
        }
    }

    private void showInnerText() {
        // The old view becomes INVISIBLE and keeps its space; dropping the reference is what marks
        // the mode change.
        if (innerImageView != null) {
            innerImageView.setVisibility(View.INVISIBLE);
            innerImageView = null;
        }

        if (innerTextView == null) {
            innerTextView = (TextView) findViewById(R.id.lock_screen_info_cycle_text);
            innerTextView.setTypeface(FontUtils.getTypeface(mContext, 1));

            // A 1 px fill-and-stroke thickens the glyphs on high-density screens.
            if (useStrokeText) {
                // The paint belongs to the TextView, so the stroke stays for all later text on it.
                TextPaint textPaint = innerTextView.getPaint();
                textPaint.setStrokeWidth(1f);
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            innerTextView.setVisibility(View.VISIBLE);
        }
    }

    private void showInnerImage() {
        if (innerTextView != null) {
            innerTextView.setVisibility(View.INVISIBLE);
            innerTextView = null;
        }

        if (innerImageView == null) {
            innerImageView = (ImageView) findViewById(R.id.lock_screen_info_cycle_img);
            innerImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnInfoCycleClickListener(OnClickListener l) {
        progressView.setOnClickListener(l);
        // Clickability follows the listener, so a null listener leaves the progress view not
        // clickable and no longer taking taps.
        progressView.setClickable(l != null);
    }
}
