/*
 * Draws three chevron arrows and an optional hint text in one row, with a shimmering gradient
 * sweeping across them. Text, size and color come from XML attributes. onMeasure sizes the view,
 * onSizeChanged places the arrows, the text and the gradient, and onDraw strokes the arrows and
 * then fills the text with the same shaded paint. start runs a 1.6 second animator that shifts the
 * gradient; when it ends, a handler message restarts it 1.6 seconds later until stop or release
 * clears running.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.daldato.lockscreen.R;
import com.daldato.lockscreen.util.DisplayUtil;

public class SlideUnlockHintView extends View {

    private Paint paint;

    private Shader shader;

    private ValueAnimator animator;

    private Matrix matrix;

    // 三个箭头
    private Path[]           arrowPaths;

    private String              hintText;

    private Rect                textBounds;

    private Paint.FontMetrics   fontMetrics;

    private int                 viewWidth;

    private int                 viewHeight;

    private int                 textWidth;

    private UnlockHintHandler   handler;

    private boolean             running;

    private Context             mContext;

    /**
     * The gradient is bright white at the start and faint white from 30 percent on; MIRROR tiling
     * reflects it past its ends.
     */
    private static final float[]  gradientStops = new float[]{
            0.0f,
            0.3f,
            1.0f
    };

    private static final int[]    gradientColors  = new int[]{
            0xE6FFFFFF,
            0x30FFFFFF,
            0x30FFFFFF
    };

    private static final int DEFAULT_HINT_TEXT_SIZE_SP = 22;

    /**
     * These sizes are static, so each instance's init rewrites them for all instances, using the
     * density of its own context.
     */
    private static int strokeWidth ;
    private static int arrowGap ;
    private static int ARROW_WIDTH ;
    private static int ARROW_HEIGHT ;


    private static int textGap ;

    private static int defaultHintTextSize ;

    private int textX = 0;

    private int textY = 0;

    public SlideUnlockHintView(Context context) {
        super(context);
        init(context,null);
    }

    public SlideUnlockHintView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        handler = new UnlockHintHandler();
        strokeWidth = DisplayUtil.dp2px(mContext,1);
        ARROW_WIDTH = DisplayUtil.dp2px(mContext,10);
        ARROW_HEIGHT = DisplayUtil.dp2px(mContext,18);
        textGap = DisplayUtil.dp2px(mContext,8);
        // This is the default used when the attribute is missing from attrs. It is 22 passed
        // through dp2px, not the 20sp used when attrs is null.
        defaultHintTextSize =  DisplayUtil.dp2px(mContext,DEFAULT_HINT_TEXT_SIZE_SP);
        arrowGap = DisplayUtil.dp2px(mContext,14);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        matrix = new Matrix();

        arrowPaths = new Path[3];

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (shader != null) {
                    float value = (Float) animation.getAnimatedValue();
                    setGradientPositionByProgress(value);
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // running is checked so that stop and release, which clear it before ending the
                // animator, schedule no further round.
                if (handler != null && running) {
                    handler.sendEmptyMessageDelayed(1, 1600);
                }
            }
        });

        textBounds = new Rect();

        //set Text style
        paint.setStyle(Paint.Style.FILL);
        // Without attrs no hint text is set, so only the arrows are drawn.
        if (attrs == null) {
            paint.setTextSize(DisplayUtil.sp2px(mContext, 20));
            paint.setColor(Color.WHITE);
        } else {
            TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.SlideUnlockHintView);
            hintText = typed.getString(R.styleable.SlideUnlockHintView_hintText);
            float textSize = typed.getDimension(R.styleable.SlideUnlockHintView_hintTextSize, defaultHintTextSize);
            int textColor = typed.getColor(R.styleable.SlideUnlockHintView_hintTextColor, Color.WHITE);
            typed.recycle();
            paint.setTextSize(textSize);
            paint.setColor(textColor);
        }
        paint.setTypeface(FontUtils.getTypeface(mContext,1));
        fontMetrics = paint.getFontMetrics();
        if (!TextUtils.isEmpty(hintText)) {
            paint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        }
    }

    /**
     * At full progress the gradient moves right by three times the text-plus-gap span. With
     * textWidth 100 and arrowGap 14, progress 0.5 moves it 171px and 1.0 moves it 342px.
     */
    private void setGradientPositionByProgress(float progress) {
        matrix.setTranslate((textWidth + arrowGap) * progress * 3, 0);
    }

    private void updateLayout(int w, int h) {
        if (w == 0 && h == 0) {
            return;
        }

        int hintTextWidth = textBounds.width();
        // With text, textWidth is the text width plus the gap after the arrows; with no text it is
        // just textGap, because the arrow width keeps the sum positive.
        textWidth = (hintTextWidth + ARROW_WIDTH + 3*strokeWidth) > 0 ? (hintTextWidth + textGap) : 0;

        // Uses the size stored by onMeasure rather than w and h. The row is centered and then
        // shifted left by arrowGap, and the first arrow starts here.
        int textStartX = (viewWidth - textWidth) / 2 - arrowGap;
        int textStartY = (viewHeight - ARROW_HEIGHT) / 2;

        for (int i = 0; i < 3; ++i) {
            Path path = new Path();
            int startX = textStartX + ARROW_WIDTH*i;
            path.moveTo(startX, textStartY);
            path.lineTo(startX + ARROW_WIDTH, textStartY + ARROW_HEIGHT/2);
            path.lineTo(startX, textStartY + ARROW_HEIGHT);
            arrowPaths[i] = path;
        }
        // The gradient spans one textWidth plus arrowGap on each side of the arrows' starting x.
        shader = new LinearGradient(textStartX - textWidth - arrowGap, 0,
                textStartX + textWidth + arrowGap, 0,
                gradientColors, gradientStops, Shader.TileMode.MIRROR);

        paint.setShader(shader);

        if (textBounds.width() > 0 && textBounds.height() > 0) {
            // The text starts after the three arrows and textGap. Subtracting textBounds.left and
            // textBounds.top turns the bounds' top-left corner into the drawing origin and
            // baseline, which centers the glyphs vertically.
            textX = textStartX + ARROW_WIDTH*3 + textGap - textBounds.left;
            textY = (viewHeight - textBounds.height()) / 2 - textBounds.top;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Wrap width is text width plus textGap, plus twice the larger of 3*ARROW_WIDTH -
            // arrowGap and arrowGap, plus one stroke. At density 1 with 100px of text: 100 + 8 +
            // 2*16 + 1 = 141.
            int hintTextWidth = textBounds.width();
            int width = (hintTextWidth + ARROW_WIDTH * 3) > 0
                    ? hintTextWidth + textGap + 2 * Math.max(3 * ARROW_WIDTH - arrowGap, arrowGap) + strokeWidth
                    : 0;
            viewWidth = width;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // When the height is not exact, the view takes the taller of the arrow and the text
            // bounds.
            viewHeight = Math.max(ARROW_HEIGHT, textBounds.height());
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArrows(canvas);
        drawHintText(canvas);
    }

    private void drawArrows(Canvas canvas) {
        // The same paint also fills the text, so its style and stroke are reset on every draw.
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setStrokeCap(Paint.Cap.ROUND);//线头效果
        paint.setStrokeWidth(strokeWidth);

        for (Path path : arrowPaths) {
            if (path != null) {
                canvas.drawPath(path, paint);
            }
        }
    }

    private void drawHintText(Canvas canvas) {
        // Height stays zero when no hint text was set, because bounds are measured only for
        // non-empty text.
        if (textBounds.height() == 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(hintText, textX, textY, paint);
    }

    /**
     * Clears running before ending the animator so onAnimationEnd posts nothing, then drops the
     * handler.
     */
    public void release() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        animator.end();
        handler = null;
    }

    /**
     * Leaves an animator that is already running alone; running lets the end listener keep the
     * loop going.
     */
    public void start() {
        running = true;
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * Moves the gradient matrix back to its start but requests no redraw, so the reset shows on
     * the next draw.
     */
    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.end();
        }
        setGradientPositionByProgress(0.0f);
    }

    /**
     * Message 1 restarts the animation after the pause that the end listener posts.
     */
    private class UnlockHintHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SlideUnlockHintView.this.start();
                    break;
            }
        }
    }

}
