/*
 * Image view that draws a given bitmap at its own size, centered in the view, outlined with a
 * translucent white stroke. A fixed save-success icon is drawn centered on the bitmap's
 * bottom-right corner, after ImageView's own drawable is drawn by super.onDraw. setImage stores
 * the bitmap and its size, and onLayout records the view size; onDraw reads mBitmap directly, so
 * setImage must be called before the first draw.
 */
package cn.garrilix.motu.resultpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.photo.beautycamera.R;

/**
 * Show bitmap with rect border, no scaling.
 */
public class RectImageView extends ImageView {
    /**
     * Paint for the border
     */
    private Paint mPaint;
    private Paint bitmapPaint;
    private Bitmap saveSuccessBitmap;

    private int mBitmapWidth;
    private int mBitmapHeight;
    private int mWidth;
    private int mHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * override the ImageView#mDrawable
     */
    private Bitmap mBitmap;
    /**
     * Rect border
     */
    private Rect borderRect;
    /**
     * Border stroke width in pixels. Half of it is added around the bitmap, so the stroke, which
     * is centered on the rect, ends exactly at the image edges.
     */
    private int borderWidth;

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public RectImageView(Context context) {
        super(context);
        initDefaults();
    }

    private void initDefaults() {
        borderWidth = 6;
        borderRect = new Rect();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        // ARGB color: white at alpha 0x9a, which is 154 of 255.
        mPaint.setColor(0x9affffff);
        mPaint.setStrokeWidth(borderWidth);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(R.drawable.result_page_save_card_save_success);
        saveSuccessBitmap =  drawable.getBitmap();
        imageWidth  = saveSuccessBitmap.getWidth();
        imageHeight = saveSuccessBitmap.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = right - left;
        mHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // calculate border rect here
        super.onDraw(canvas);
        // For a 400x300 view, a 200x100 bitmap and border 6, the rect is (97, 97, 303, 203);
        // integer division floors odd sizes.
        borderRect.set(mWidth / 2 - mBitmapWidth / 2 - borderWidth / 2,
                    mHeight / 2 - mBitmapHeight / 2 - borderWidth / 2,
                    mWidth / 2 + mBitmapWidth / 2 + borderWidth / 2,
                    mHeight / 2 + mBitmapHeight / 2 + borderWidth / 2);
        // With the same numbers the bitmap's top-left corner is at (100, 100).
        canvas.drawBitmap(mBitmap, mWidth / 2 - mBitmapWidth / 2, mHeight / 2 - mBitmapHeight / 2, bitmapPaint);
        canvas.drawRect(borderRect, mPaint);
        // With the numbers above and a 40x40 icon, the icon is drawn at (280, 180), so its center
        // sits on the bitmap's corner at (300, 200).
        canvas.drawBitmap(saveSuccessBitmap, mWidth/2 + (mBitmapWidth/2 - imageWidth/2),mHeight/2+(mBitmapHeight/2 - imageHeight/2) , bitmapPaint);
    }

    public void setImage(Bitmap bmp) {
        mBitmap = bmp;
        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
        invalidate();
    }
}
