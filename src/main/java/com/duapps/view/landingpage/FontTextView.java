/*
 * Shows text in a typeface from FontLoader chosen by an XML attribute and, with autoResize on,
 * picks one of two pixel text sizes. The three-argument constructor reads the styled attributes
 * once and then applies the font through setFontType. onTextChanged, onSizeChanged and onMeasure
 * each rerun fitTextSize on the current text: fontSize1 is kept if the text fits the padded width,
 * and fontSize2 is used otherwise.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.duapps.scene.SceneResources;
import com.duapps.util.FontLoader;

public class FontTextView extends TextView {

    /**
     * -1 means no typeface applied yet, so the first valid setFontType call passes the inequality
     * check.
     */
    private int fontType = -1;
    /**
     * Sizes are in pixels: fontSize1 is the preferred size and fontSize2 the fallback; the
     * attributes can override both defaults of 70 and 50.
     */
    private int fontSize1 = 70;
    private int fontSize2 = 50;
    private boolean autoResize = false;
    private TextPaint textPaintCache;
    private boolean useFontEver = false;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {

            // Type 1 applies when the fontType attribute is absent; with null attrs, setFontType
            // is not called at all.
            int fontType = 1;

            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    SceneResources.StyleableRes.FontTextView);

            // getIndexCount covers only the attributes actually set, so unset ones keep their
            // field defaults.
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; ++i) {
                int attr = typedArray.getIndex(i);
                if (attr == SceneResources.StyleableRes.FontTextView_fontType) {
                    fontType = typedArray.getInteger(attr, 1);
                } else if (attr == SceneResources.StyleableRes.FontTextView_autoResize) {
                    autoResize = typedArray.getBoolean(attr, autoResize);
                } else if (attr == SceneResources.StyleableRes.FontTextView_fontSize1) {
                    fontSize1 = typedArray.getDimensionPixelSize(attr, fontSize1);
                } else if (attr == SceneResources.StyleableRes.FontTextView_fontSize2) {
                    fontSize2 = typedArray.getDimensionPixelSize(attr, fontSize2);
                } else if (attr == SceneResources.StyleableRes.FontTextView_isUseFontEver) {
                    useFontEver = typedArray.getBoolean(attr, false);
                }
            }

            typedArray.recycle();
            setFontType(fontType);
        }
    }

    public void setFontType(int fontType) {
        // A type already applied is skipped.
        // The font is applied only when useFontEver is set or FontLoader reports an English
        // locale; otherwise the default typeface stays.
        if (fontType != this.fontType
                && (useFontEver || FontLoader.isEnglishLocale(getContext()))) {

            Typeface font = FontLoader.getTypeface(fontType);
            // If no typeface comes back, fontType stays as it was, so a later call with the same
            // type tries again.
            if (null != font) {
                this.setIncludeFontPadding(false);
                this.setTypeface(font);
                this.fontType = fontType;
            }
        }
    }

    public int getFontType() {
        return this.fontType;
    }

    private void fitTextSize(String text, int viewWidth) {
        // Padding is subtracted to get the width available for the text; a width of zero or less,
        // as before layout, leaves the size unchanged.
        int requireWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        if (requireWidth <= 0) return;

        int fontSize = fontSize1;
        if (null == textPaintCache) textPaintCache = new TextPaint();
        // Measuring uses a copy of the view's paint, so testing fontSize1 does not touch the paint
        // that draws the text.
        textPaintCache.set(getPaint());
        textPaintCache.setTextSize(fontSize);
        // For example, with 300 px available and text measuring 320 px at fontSize1, fontSize2 is
        // applied; fontSize2 itself is not measured.
        if (textPaintCache.measureText(text) >= requireWidth) {
            fontSize = fontSize2;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (autoResize) {
            if (length() > 0) fitTextSize(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // A change of height alone does not refit the text.
        if (width != oldw) {
            if (autoResize) {
                if (length() > 0) fitTextSize(this.getText().toString(), width);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (autoResize) {
            if (length() > 0) fitTextSize(this.getText().toString(), getMeasuredWidth());
        }
    }
}
