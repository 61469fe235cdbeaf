/*
 * A TextView that reads custom XML attributes for font weight, auto-resize and two pixel sizes. It
 * applies the weight through FontHelper only when the locale is English or the always-use flag is
 * set. When auto-resize is on, the text, size and measure callbacks each pick between the default
 * and shrunk size depending on whether the text fits the width.
 */
package com.dl.shell.scenerydispatcher.baseui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dl.shell.scenerydispatcher.ResIds;

public class SceneryFontTextView extends TextView {

    /**
     * -1 means no typeface has been applied yet. It stays -1 when the locale gate rejects the
     * font.
     */
    private int currentFontType = -1;

    /**
     * Both sizes are pixels, overridden by the scfontSize1 and scfontSize2 attributes.
     */
    private int defaultTextSize = 70; // px
    private int shrunkTextSize = 50;
    private boolean autoResize = false;
    private boolean useFontAlways = false;
    private TextPaint measurePaint;

    public SceneryFontTextView(Context context) {
        this(context, null);
    }

    public SceneryFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SceneryFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        // A view built in code without attributes gets no custom font and keeps the default sizes.
        if (attrs == null) return;

        final TypedArray a = context.obtainStyledAttributes(attrs, ResIds.StyleableIds.SceneryFontTextView);

        final int n = a.getIndexCount();
        int fontType = FontHelper.LIGHT; // 默认Light Font

        for (int i = 0; i < n; i++) {
            final int attr = a.getIndex(i);
            if (attr == ResIds.StyleableIds.SceneryFontTextView_scfontType) {
                fontType = a.getInteger(attr, FontHelper.LIGHT);
            } else if (attr == ResIds.StyleableIds.SceneryFontTextView_scautoResize) {
                autoResize = a.getBoolean(attr, autoResize);
            } else if (attr == ResIds.StyleableIds.SceneryFontTextView_scfontSize1) {
                defaultTextSize = a.getDimensionPixelSize(attr, defaultTextSize);
            } else if (attr == ResIds.StyleableIds.SceneryFontTextView_scfontSize2) {
                shrunkTextSize = a.getDimensionPixelSize(attr, shrunkTextSize);
            } else if (attr == ResIds.StyleableIds.SceneryFontTextView_scisUseFontEver) {
                useFontAlways = a.getBoolean(attr, false);
            }
        }

        a.recycle();

        // Called after the loop so useFontAlways is already read, whatever order the attributes
        // came in.
        setFontType(fontType);
    }

    /**
     * If the locale gate fails, currentFontType is left unchanged, so a later call with the same
     * type tries again.
     */
    public void setFontType(int newFontType) {
        // currentFontType starts at -1, so the first real type passes this check.
        if (newFontType != currentFontType) {
            if (useFontAlways || FontHelper.isEnglishLocale(getContext())) {
                final Typeface tf = FontHelper.getTypeface(getContext(), newFontType);
                if (tf != null) {

                    // 去除字体自带的额外留白
                    setIncludeFontPadding(false);

                    setTypeface(tf);
                    currentFontType = newFontType;
                }
            }
        }
    }

    public int getFontType() {
        return currentFontType;
    }

    /**
     * Measures the text only at defaultTextSize and makes a two-way choice. For example, width 300
     * with padding 10 and 10 leaves 280; text measuring 290 at 70px switches to 50px, while 200
     * keeps 70px. The shrunk size is never itself measured.
     */
    private void resizeText(final String newText, final int availableWidth) {
        int availableChartWidth = availableWidth - getPaddingLeft() - getPaddingRight();
        // Width is zero before layout, so early calls change nothing and a later callback applies
        // the size.
        if (availableChartWidth <= 0) {
            return;
        }

        int textSize = defaultTextSize;
        if (measurePaint == null) {
            measurePaint = new TextPaint();
        }
        // Copying the view's paint keeps the typeface and flags, so the measurement matches
        // drawing without altering the view's own paint. The instance is reused across calls.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(textSize);

        float textWidth = measurePaint.measureText(newText);

        if (textWidth >= availableChartWidth) {
            textSize = shrunkTextSize;
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (autoResize && length() > 0) {
            // getWidth() may still be zero here; onSizeChanged and onMeasure cover that case.
            resizeText(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Only a horizontal change can affect whether the text fits.
        if (w != oldW && autoResize && length() > 0) {
            resizeText(getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (autoResize && length() > 0) {
            // Uses the measured width, which is known before layout assigns the final size.
            resizeText(getText().toString(), getMeasuredWidth());
        }
    }
}
