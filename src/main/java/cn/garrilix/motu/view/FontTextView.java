package cn.garrilix.motu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.garrilix.motu.photowonder.PhotoWonderStyleables;
import com.duapps.util.FontLoader;

/**
 * TextView that can apply a typeface from FontLoader. With autoFit on, it chooses between two
 * pixel text sizes.
 */
public class FontTextView extends TextView {
    private int fontType = -1;
    private TextPaint measurePaint;

    private int defaultTextSize = 70;
    private int fallbackTextSize = 50;
    private boolean autoFit = false;
    private boolean forceFont = false;

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FontTextView(Context context) {
        this(context, null, 0);
    }

    private void readAttributes(Context ctx, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = ctx.obtainStyledAttributes(attrs, PhotoWonderStyleables.TopBarStyle.FontTextView);
            // The font type defaults to 3 when the attribute is absent. Indices 0 to 4 follow the
            // FontTextView styleable order.
            int fontTypeVal = a.getInt(0, 3);
            autoFit = a.getBoolean(1, autoFit);
            defaultTextSize = a.getDimensionPixelSize(2, defaultTextSize);
            fallbackTextSize = a.getDimensionPixelSize(3, fallbackTextSize);
            forceFont = a.getBoolean(4, false);
            a.recycle();

            this.setFontType(fontTypeVal);
        }
    }

    public void setFontType(int type) {
        // The typeface is applied only when forced by attribute or when FontLoader reports an
        // English locale. A null typeface leaves the current one, and font padding is removed only
        // when a typeface is set.
        if (type != fontType && (this.forceFont || FontLoader.isEnglishLocale(getContext()))) {
            Typeface typeface = FontLoader.getTypeface(type);
            if (typeface != null) {
                this.setIncludeFontPadding(false);
                setTypeface(typeface);
                fontType = type;
            }
        }
    }

    public int getFontType() {
        return fontType;
    }

    /**
     * Uses defaultTextSize unless the text measured at that size fills or exceeds the width inside
     * the padding, in which case fallbackTextSize is used. Example: width 300 and padding 20+20
     * leave 260, so text measuring 270 at 70 px switches to 50 px. A zero or negative available
     * width leaves the size unchanged.
     */
    private void fitText(String text, int textWidth) {
        int availableTextWidth = textWidth - getPaddingLeft() - getPaddingRight();
        if (availableTextWidth > 0) {
            int targetTextSize = this.defaultTextSize;
            if (measurePaint == null) {
                measurePaint = new TextPaint();
            }

            // Copies the view's paint so typeface and flags match without altering the live paint.
            measurePaint.set(getPaint());
            measurePaint.setTextSize(targetTextSize);
            if (measurePaint.measureText(text) >= availableTextWidth) {
                targetTextSize = this.fallbackTextSize;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Empty text is skipped. getWidth can be 0 before the first layout, and fitText then does
        // nothing.
        if (autoFit && length() > 0) {
            fitText(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can change the fit.
        if (w != oldw) {
            if (autoFit && length() > 0) {
                fitText(getText().toString(), w);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (autoFit && length() > 0) {
            fitText(getText().toString(), getMeasuredWidth());
        }
    }
}
