/*
 * Custom View that draws one white filled circle on top of its normal content. The centre comes
 * from the saved float-view X/Y preferences and is re-read on every draw. The radius comes from
 * the height passed to setHeight.
 */
package com.duapps.search.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.search.R2;
import com.duapps.search.internal.prefs.SharedPrefsUtils;

public class CircleFloatView extends View {

    private Paint mPaint;
    private int radius;
    private Context mContext;

    private int mHeight = 0;

    public CircleFloatView(Context context) {
        this(context, null);
    }

    public CircleFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // This dimension only seeds the radius; draw replaces it with mHeight before every circle
        // is painted.
        radius = context.getResources().getDimensionPixelSize(R2.Dimen.float_search_window_width);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // The circle is painted after super.draw, so it sits over the background and any other
        // content.
        super.draw(canvas);
        // mHeight starts at 0, so until setHeight is called the circle is drawn with radius 0 and
        // nothing is visible.
        radius = mHeight;
        mPaint.setColor(Color.WHITE);
        // Preferences are read on every frame; with nothing saved the centre falls at (screen
        // width, half screen height), so only the left half of the circle can show.
        canvas.drawCircle(SharedPrefsUtils.getFloatViewX(mContext), SharedPrefsUtils.getFloatViewY(mContext), radius, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setHeight(int height) {
        mHeight = height;
        // invalidate schedules a redraw so that the new radius appears without waiting for another
        // trigger.
        invalidate();
    }
}
