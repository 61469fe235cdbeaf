/*
 * Draws three concentric filled circles. The outer circle is translucent black, and the middle and
 * centre circles are white that grows more opaque toward the centre. Radii come from dimension
 * resources, and the size saved in onSizeChanged places the origin for draw. One Paint is shared:
 * its color and xfermode change for each circle, and the xfermode is reset to null afterward so
 * the next draw starts from a plain paint.
 */
package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.daldato.lazyswipe.AppResources;

/**
 * 悬浮帮助视图，三个同心圆呈现层叠透明的视觉效果
 */
public class FloatHelperView extends View {
    private PorterDuffXfermode xfermode;
    private Paint mPaint;
    private int outerRadius;   //透明区域半径
    private int middleRadius;  //中间缝隙半径
    private int centreRadius;  //内部区域圆半径
    private int mWidth;
    private int mHeight;

    public FloatHelperView(Context context) {
        this(context, null);
    }

    public FloatHelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        // The outer radius is half the image width dimension, so the outer circle spans that
        // width.
        outerRadius = context.getResources().getDimensionPixelSize(AppResources.DimenRes.duswipe_float_helper_img_width) / 2;
        middleRadius = context.getResources().getDimensionPixelOffset(AppResources.DimenRes.duswipe_float_helper_img_middle_radius);
        centreRadius = context.getResources().getDimensionPixelOffset(AppResources.DimenRes.duswipe_float_helper_img_centre_radius);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // The circles are drawn after super.draw, so they appear over the background.
        super.draw(canvas);
        // Moves the origin by half the height in x and half the width in y, which is the centre
        // when the view is square.
        canvas.translate(mHeight / 2, mWidth / 2);
        mPaint.setColor(0x75000000);
        canvas.drawCircle(0, 0, outerRadius, mPaint);

        mPaint.setXfermode(xfermode);
        // Alpha rises from 0x57 here to 0xBD for the centre, so the innermost circle is the most
        // opaque.
        mPaint.setColor(0x57FFFFFF);
        canvas.drawCircle(0, 0, middleRadius, mPaint);

        mPaint.setColor(0xBDFFFFFF);
        canvas.drawCircle(0, 0, centreRadius, mPaint);
        mPaint.setXfermode(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }
}
