/*
 * Text view that can paint a bitmap from the text_flow drawable over its text. The bitmap is
 * decoded once in initView. onMeasure works out its drawn width from the measured height and the
 * bitmap's aspect ratio. onDraw places it at flowOffset, at full height, only while flowing is
 * true. Any message sent to refreshHandler just triggers a redraw.
 */
package cn.garrilix.motu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.photo.beautycamera.R;

public class FlowTextView extends AppCompatTextView {
    Paint mPaint;
    int viewHeight;

    int bitmapWidth;

    Bitmap mBitmap;
    Rect rect;
    int flowOffset;
    int flowSpeed = 4;

    int flowSteps = 2;

    boolean flowing = false;

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * view.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    public FlowTextView(Context context) {
        super(context);
        initView(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.text_flow);
        rect = new Rect(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the bitmap's aspect ratio at the view's height: a 200 by 50 bitmap in a 30 px tall
        // view has ratio 4 and gets 120 px of width.
        float ratio = (float)mBitmap.getWidth() / mBitmap.getHeight();
        viewHeight = getMeasuredHeight();
        bitmapWidth = (int)(viewHeight * ratio);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flowing) {
            rect.set(flowOffset, 0, flowOffset + bitmapWidth, viewHeight);
            canvas.drawBitmap(mBitmap, null, rect, null);
        }
    }

}
