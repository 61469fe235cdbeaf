/*
 * A TextView that reads its own styled attributes to choose a typeface and, optionally, to pick
 * one of two pixel text sizes depending on whether the text fits. Every constructor funnels into
 * the three-argument one, which reads the attributes and applies the font type once. With
 * auto-resize on, onTextChanged, onSizeChanged and onMeasure each pass the width they have to
 * autoFitText, so the size is checked again whenever the text or the width changes.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.daldato.lockscreen.R;

public class FontTextView extends TextView {
    /**
     * -1 means no font type applied yet, so the first setFontType call with any other value gets
     * past its equality check.
     */
    private int fontType = -1;
    /**
     * Pixel defaults, replaced by lsFontSize1 and lsFontSize2 when those attributes are set.
     */
    private int baseTextSize = 70;
    private int shrunkTextSize = 50;
    private boolean autoResize = false;
    private boolean useFontAlways = false;

    private TextPaint textPaint;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lsFontTextView);
            int index = a.getIndexCount();

            // Used when lsFontType is absent. setFontType runs only when attrs is non-null, so a
            // view built in code with no attributes keeps fontType -1 and the default typeface.
            int fontTypeValue = 1;
            for (int i = 0; i < index; ++i) {
                int attr = a.getIndex(i);

                if (attr == R.styleable.lsFontTextView_lsFontType) {
                    fontTypeValue = a.getInteger(attr, 1);
                } else if (attr == R.styleable.lsFontTextView_lsAutoResize) {
                    autoResize = a.getBoolean(attr, autoResize);
                } else if (attr == R.styleable.lsFontTextView_lsFontSize1) {
                    baseTextSize = a.getDimensionPixelSize(attr, baseTextSize);
                } else if (attr == R.styleable.lsFontTextView_lsFontSize2) {
                    shrunkTextSize = a.getDimensionPixelSize(attr, shrunkTextSize);
                } else if (attr == R.styleable.lsFontTextView_lsIsUseFontEver) {
                    // Read inside the loop, before setFontType runs below, so it already counts
                    // when the typeface is chosen.
                    useFontAlways = a.getBoolean(attr, false);
                }
            }

            a.recycle();

            setFontType(fontTypeValue);
        }
    }

    public void setFontType(int fontType) {
        if (fontType == this.fontType) {
            return;
        }
        this.fontType = fontType;

        // The typeface is applied only when useFontAlways is set or FontUtils reports an English
        // locale. Otherwise fontType is still recorded but the current typeface stays, and a null
        // typeface also leaves it unchanged.
        if (useFontAlways || FontUtils.isEnglishLocale(getContext())) {
            Typeface typeface = FontUtils.getTypeface(getContext(), fontType);
            if (typeface != null) {
                setIncludeFontPadding(false);
                setTypeface(typeface);
            }
        }
    }

    public int getFontType() {
        return fontType;
    }

    /**
     * Measures the text at baseTextSize using a copy of the view's paint. If the width reaches or
     * passes the space left after padding, shrunkTextSize is used instead, so only these two sizes
     * are ever chosen.
     */
    private void autoFitText(String text, int availWidth) {
        availWidth = availWidth - getPaddingLeft() - getPaddingRight();

        // Before layout the width is 0, so a call from onTextChanged then changes nothing until a
        // real width comes through onMeasure or onSizeChanged.
        if (availWidth <= 0) {
            return;
        }

        int expectedTextSize = baseTextSize;
        // One paint is reused across calls, and set copies the view's current paint so the
        // measurement uses its typeface and style.
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        textPaint.set(getPaint());
        textPaint.setTextSize(expectedTextSize);
        float measuredWidth = textPaint.measureText(text);
        if (measuredWidth >= availWidth) {
            expectedTextSize = shrunkTextSize;
        }

        // Pixel units match the getDimensionPixelSize values read for both sizes.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, expectedTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (autoResize && length() > 0) {
            autoFitText(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw) {
            if (autoResize && length() > 0) {
                autoFitText(getText().toString(), w);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (autoResize && length() > 0) {
            autoFitText(getText().toString(), getMeasuredWidth());
        }
    }
}
