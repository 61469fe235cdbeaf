/*
 * Draws a CPU cooling animation and chooses what to paint on each frame from the Status set
 * through setStatus. The constructors call initResources, which loads the bitmaps, paints and
 * dimensions. onSizeChanged then sets the center, the rounded bounds and the two sweep shaders
 * that drawing needs, so it has to run before the first draw. Each animated draw method advances
 * its own state (gradient angle, fan angle, shrinking clip inset, timestamps) and calls
 * postInvalidate to request the next frame. The weakly held CpuAnimationListener hears
 * onScanEndFinished after the scan fade and onCoolingFinished after the cooling or protect-time
 * pass.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.scene.SceneResources;
import com.duapps.util.FontLoader;

import java.lang.ref.WeakReference;

/**
 * The view to show scanning and cooling down animations.
 */
public class CpuAnimatorView extends View {

    private Resources mResources;

    /** Stands for the statuses of CPUView. */
    public enum Status {
        /**
         * onDraw paints only SCANNING, SCAN_END, ROTATE, COOLING and PROTECT_TIME; for IDLE,
         * FINISHED_ANIM and FINISHED it draws nothing, so the view stays blank.
         */
        IDLE, SCANNING, SCAN_END, ROTATE, COOLING, FINISHED_ANIM, FINISHED, PROTECT_TIME,
    }

    /**
     * Animation finished listener.
     */
    public interface CpuAnimationListener {
        /**
         * Scan end animation finished.
         */
        void onScanEndFinished();

        /**
         * Cooling animation finished.
         */
        void onCoolingFinished();
    }

    // Drawable bitmaps.
    private Bitmap mRing1Bitmap;
    private Bitmap mRing2Bitmap;
    private Bitmap mWhiteLinesBitmap;
    private Bitmap mBlackLinesBitmap;
    private Bitmap mBitmapFan;

    // Dimensions of bitmaps.
    private int mRing1Width, mRing1Height;
    private int mRing2Width, mRing2Height;
    private int mLinesWidth, mLinesHeight;
    private int mFanWidth, mFanHeight;
    private int mFanHalfWidth, mFanHalfHeight;

    // Text size, margin, corner radius, shine line width and gradient sweep degree.
    private int textSize, temperatureMargin, round_rect_degree, mShineLine_width;
    /**
     * In each pair the first color has lower alpha than the second (zero for the bottom pair).
     * With the stops 0.6 and 1.0 set in onSizeChanged, each sweep fades in toward the end of its
     * turn.
     */
    private int[] gradientColorsTop = new int[] { 0x223340F3, 0xFF3340F3 };
    private int[] gradientColorsBottom = new int[] { 0, 0xFFFFFFFF };
    /**
     * Rotation of both sweep shaders in degrees. drawGradientRing adds 5 on every frame and no
     * method resets it, so 72 frames make one full turn.
     */
    private int gradientDegree = 0;

    // Cached colors.
    private int mTextColor;
    private int mScanTextColor;
    private int mOverheatedPurple;

    // Paint and layer cache to draw to different layers.
    private Paint mPaint = new Paint(), mPaint2 = new Paint(), mPaint3 = new Paint(), mPaintLines,
            mPaintSweepTop = new Paint(), mPaintSweepBottom = new Paint(), mScanTextPaint = new Paint(),
            mTemperaturePaint = new Paint(), mBitmapFanPaint;
    private Paint mTitlePaint = new Paint(), mWarnPaint = new Paint();
    /**
     * Counts returned by saveLayer in drawGradientRing, used to restore each offscreen layer
     * before the next one is opened.
     */
    private int mSaveLayer1, mSaveLayer2;
    private Shader mSweepShaderTop, mSweepShaderBottom;
    private RectF mCircleBounds = new RectF();

    /**
     * Inset of the clip used by drawCooling and drawProtectTime. initDimensions replaces the 100
     * with the shine_line_width dimension; it then drops by one per frame and is reset to that
     * width once it reaches zero.
     */
    private int shineWidth = 100;
    private int centerX, centerY;
    private int textX, textY, measureTextWidth;
    private int viewWidth, viewHeight;
    /**
     * mAnimationTime is stamped on the first scanning frame and mEndAnimationTime on the first
     * SCAN_END frame drawn after the 2000 ms minimum; the scan fade measures elapsed time from
     * these.
     */
    private long mAnimationTime, mEndAnimationTime;

    private Matrix mMatrix = new Matrix();

    private PorterDuffXfermode porterDuffXfermodesrcIn = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_IN);

    private PorterDuffXfermode porterDuffXfermodedstIn = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    // Animation frame flags.
    private boolean mScanning = true, mScanned, mScanEnd = true;

    private Status mStatus = Status.SCANNING;

    private boolean isCoolingDownFinish = false;

    private WeakReference<CpuAnimationListener> mListenerRef;

    /**
     * Cooling phase: 0 draws the warm background, 1 crossfades to the mPaint3 background, and 2 or
     * more draws mPaint3 alone. It increases each time shineWidth reaches zero.
     */
    private int coolingState = 0;

    /**
     * Angle for rotating the fan.
     */
    private int mFanDegree = 0;

    /**
     * Reused for the fan transform on every frame in drawFan, so no Matrix is allocated while
     * drawing.
     */
    private Matrix matrix;
    private boolean mOverheated;
	private Bitmap mEndBitmap;
	private int mEndBitmapWidth, mEndBitmapHeight;
	private int mEndBitmapHalfWidth, mEndBitmapHalfHeight;

    private String mScanningMsg;

    /**
     * The background crossfade lasts 350 ms after the scan ends, while the scan text fades in the
     * first 200 ms of that time.
     */
    private static final long SCAN_END_DURATION = 350;

    private static final long SCAN_TEXT_FADE_DURATION = 200;

    private static final Typeface ROBOTO_MEDIUM = FontLoader
            .getTypeface(1);

    private static final Typeface ROBOTO_LIGHT = FontLoader
            .getTypeface(2);

    /**
     * Constructor to create the view programmatically.
     * 
     * @param context
     *        The application context.
     */
    public CpuAnimatorView(Context context) {
        super(context);
        // Resources load in the constructor, so the bitmaps and paints exist before any layout or
        // draw.
        initResources();
    }

    /**
     * Constructor to create the view from an xml resource declaration.
     * 
     * @param context
     *        The application context.
     * @param attrs
     *        XML attribute set.
     */
    public CpuAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

      initResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // SCAN_END shares drawScanning with SCANNING; drawScanning checks mStatus itself to switch
        // from the gradient to the fade.
        switch (mStatus) {
            case SCANNING:
                drawScanning(canvas);
                break;
            case SCAN_END:
                drawScanning(canvas);
                break;
            case ROTATE:
                drawRotate(canvas);
                break;
            case COOLING:
                drawCooling(canvas);
                break;
            case PROTECT_TIME:
                drawProtectTime(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        // The shaders are built here because SweepGradient needs the center; a resize builds them
        // again.
        mSweepShaderTop = new SweepGradient(centerX, centerY, gradientColorsTop,
                new float[] { 0.6F, 1.0F });
        mSweepShaderBottom = new SweepGradient(centerX, centerY,
                gradientColorsBottom, new float[] { 0.6F, 1.0F });
        
        // The bounds are the size of the lines bitmap, centered in the view. For example, a
        // 200x200 view with a 120x120 bitmap gives 40..160 on both axes.
        mCircleBounds.left = centerX - mLinesWidth / 2;
        mCircleBounds.top = centerY - mLinesHeight / 2;
        mCircleBounds.right = centerX + mLinesWidth / 2;
        mCircleBounds.bottom = centerY + mLinesHeight / 2;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initResources() {
        mResources = getResources();

        // Each drawable is cast to BitmapDrawable, so these resources have to be bitmap drawables.
        mRing1Bitmap = ((BitmapDrawable) mResources.getDrawable(SceneResources.DrawableRes.ds_cpucooler_outterline_ring1)).getBitmap();
        mRing1Width = mRing1Bitmap.getWidth();
        mRing1Height = mRing1Bitmap.getHeight();
        
        mRing2Bitmap = ((BitmapDrawable) mResources.getDrawable(SceneResources.DrawableRes.ds_cpucooler_outterline_ring2)).getBitmap();
        mRing2Width = mRing2Bitmap.getWidth();
        mRing2Height = mRing2Bitmap.getHeight();

		mBlackLinesBitmap = ((BitmapDrawable) mResources.getDrawable(SceneResources.DrawableRes.ds_cpucooler_lines_black)).getBitmap();
        mWhiteLinesBitmap = ((BitmapDrawable) mResources.getDrawable(SceneResources.DrawableRes.ds_cpucooler_lines_white)).getBitmap();
        mLinesWidth = mBlackLinesBitmap.getWidth();
        mLinesHeight = mBlackLinesBitmap.getHeight();
        
        mBitmapFan = ((BitmapDrawable) mResources.getDrawable(SceneResources.DrawableRes.ds_cpucooler_fan)).getBitmap();
        mFanWidth = mBitmapFan.getWidth();
        mFanHeight = mBitmapFan.getHeight();
        // Half sizes are the fan's own pivot for the rotation in drawFan.
        mFanHalfWidth = mFanWidth >> 1;
        mFanHalfHeight = mFanHeight >> 1;

        mEndBitmap = ((BitmapDrawable) mResources.getDrawable(SceneResources.DrawableRes.ds_cpu_cooler_finish)).getBitmap();
        mEndBitmapWidth = mEndBitmap.getWidth();
        mEndBitmapHeight = mEndBitmap.getHeight();
        mEndBitmapHalfWidth = mEndBitmapWidth / 2;
        mEndBitmapHalfHeight = mEndBitmapHeight / 2;
        
        mBitmapFanPaint = new Paint();
        mBitmapFanPaint.setAntiAlias(true);
        mBitmapFanPaint.setFilterBitmap(true);
        matrix = new Matrix();
        
        
        // This has to run before the paints are set up below, because they read textSize and
        // mTextColor from it.
        initDimensions();

        // The paints follow their resource names: mPaint is the normal (purple) background,
        // mPaint2 is used while overheated, and mPaint3 is the cooled background.
        mPaint.setColor(mResources.getColor(SceneResources.ColorRes.cpu_cool_purple_background));
        mPaint2.setColor(mResources.getColor(SceneResources.ColorRes.cpu_cool_red_background));
        mPaint3.setColor(mResources.getColor(SceneResources.ColorRes.cpu_cool_blue_background));

        mScanTextPaint.setTextSize(textSize);
        mScanTextPaint.setColor(mTextColor);
        mScanTextPaint.setAntiAlias(true);
        
        mPaintLines = new Paint();
        
        mScanTextPaint.setTypeface(ROBOTO_LIGHT);
        mTemperaturePaint.setTextSize(mResources.getDimensionPixelSize(SceneResources.DimenRes.cpu_scan_end_temperature_text_size));
        mTemperaturePaint.setColor(mTextColor);
        mTemperaturePaint.setAntiAlias(true);
        mTemperaturePaint.setTypeface(ROBOTO_MEDIUM);

        mTitlePaint.setTextSize(textSize);
        mTitlePaint.setColor(mTextColor);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTypeface(ROBOTO_MEDIUM);

        mWarnPaint.setTextSize(textSize);
        mWarnPaint.setColor(mScanTextColor);
        mWarnPaint.setAntiAlias(true);
        mWarnPaint.setTypeface(ROBOTO_MEDIUM);

    }

    private void initDimensions() {
        textSize = mResources.getDimensionPixelSize(SceneResources.DimenRes.cpu_scan_text_size);
        temperatureMargin = mResources.getDimensionPixelSize(SceneResources.DimenRes.cpu_temperature_margin_size);
        round_rect_degree = mResources.getDimensionPixelSize(SceneResources.DimenRes.round_rect_degree);
        mShineLine_width = mResources.getDimensionPixelSize(SceneResources.DimenRes.shine_line_width);
        shineWidth = mShineLine_width;
        mOverheatedPurple = mResources.getColor(SceneResources.ColorRes.cpu_cool_purple_background);
        mTextColor = mResources.getColor(SceneResources.ColorRes.cpu_scan_text_color);
        mScanTextColor = mResources.getColor(SceneResources.ColorRes.cpu_scan_text_color);
        mScanningMsg = getResources().getString(SceneResources.StringRes.cpu_scanning_msg);
    }



    /**
     * Set if the cool down is finished.
     * 
     * @param coolDownFinished
     *        if cool down is finished.
     */
    public void setCoolDownFinished(boolean coolDownFinished) {
        isCoolingDownFinish = coolDownFinished;
    }

    /**
     * Set the status of the CPUAnimatorView.
     * 
     * @param status
     *        the status of the view.
     */
    public void setStatus(Status status) {
        mStatus = status;
        // postInvalidate lets this be called off the UI thread; the new status shows on the next
        // frame.
        postInvalidate();
    }

    /**
     * Set if device is overheated or not. If the device is overheated, paint
     * color will be changed from purple to red.
     * 
     * @param isOverheated
     *        if the device is overheated.
     */
    public void setOverHeated(boolean isOverheated) {
        // This only sets a flag read by the draw methods; it requests no redraw.
        this.mOverheated = isOverheated;
    }

    /**
     * Set the listener for animation end.
     * 
     * @param listener
     *        listener to set.
     */
    public void setCpuAnimationListener(CpuAnimationListener listener) {
        // The listener is held only weakly, so this view does not keep it reachable; callbacks
        // reach it only while the caller keeps its own reference.
        mListenerRef = new WeakReference<CpuAnimationListener>(listener);
    }


    /**
     * Draws one still frame: ring 2, the overheated or normal background, the black lines and the
     * unrotated fan. It calls no postInvalidate, so it repaints only when something else
     * invalidates the view.
     */
    public void drawRotate(Canvas c) {
        drawRing2(c);
        if (mOverheated) {
            drawBackground(c, mPaint2);

        } else {
            drawBackground(c, mPaint);
        }
        c.drawBitmap(mBlackLinesBitmap, centerX - mLinesWidth / 2, centerY - mLinesHeight / 2, mPaintLines);
        c.drawBitmap(mBitmapFan, centerX - mFanWidth / 2, centerY - mFanHeight / 2, mBitmapFanPaint);
    }

    /**
     * Draw the scanning animation and, after the scan ends, its fading out.
     * 
     * @param canvas
     */
    private void drawScanning(Canvas canvas) {
        if (mScanning == true) {
            mScanning = false;
            mAnimationTime = SystemClock.elapsedRealtime();
        }
    
        // The gradient scan runs for at least 2000 ms even if SCAN_END is set sooner; before then,
        // or while still SCANNING, the else branch draws the gradient ring and full-alpha text.
        if (SystemClock.elapsedRealtime() - mAnimationTime >= 2000L && mStatus != Status.SCANNING) {
	        if (mStatus == Status.SCAN_END) {
		            if (mScanEnd) {
		                mScanEnd = false;
		                mEndAnimationTime = SystemClock.elapsedRealtime();
		            }
		
		            long scanAnimationTime = SystemClock.elapsedRealtime() - mEndAnimationTime;
		            // Inside the windows tested below the modulo changes nothing. At 100 ms the
		            // text alpha is 1 - 100/200 = 0.5 and the background alpha is 1 - 100/350 ≈
		            // 0.71.
		            float alphaScan = (float) 1.0 - (int) (scanAnimationTime % SCAN_TEXT_FADE_DURATION) / (float) SCAN_TEXT_FADE_DURATION;
		            float alphaBackground = (float) 1.0 - (int) (scanAnimationTime % SCAN_END_DURATION) / (float) SCAN_END_DURATION;

		            // From 0 to 200 ms both the background and the text fade; from 200 to 350 ms
		            // only the background fades. After that one frame is drawn at alpha 0, the
		            // listener is told once, and the method returns without postInvalidate, which
		            // ends the frame loop.
		            if (scanAnimationTime < SCAN_TEXT_FADE_DURATION) {
		                drawFading(canvas, alphaBackground);
		                drawScanText(canvas, alphaScan);
		            } else if (scanAnimationTime < SCAN_END_DURATION) {
			                drawFading(canvas, alphaBackground);
		            } else {
		                drawFading(canvas, 0);
		                if (!mScanned) {
		                    if (mListenerRef != null) {
		                        mListenerRef.get().onScanEndFinished();
		                    }
		                    mScanned = true;
		                }
		                return;
		            }
	        }
        } else {
            drawGradientRing(canvas);
            drawScanText(canvas, 1.0F);
        }
        // Requests the next frame so the gradient or the fade keeps moving.
        postInvalidate();

    }

    /**
     * Draw the gradient ring.
     * 
     * @param canvas
     *        Canvas to draw.
     */
    private void drawGradientRing(Canvas canvas) {
        drawRing1(canvas);
        drawBackground(canvas, mPaint);
        canvas.drawBitmap(mWhiteLinesBitmap, centerX - mLinesWidth / 2, centerY - mLinesHeight / 2, mPaint);

        // Limits the two sweep layers below to the rectangle of the rounded bounds.
        canvas.clipRect(mCircleBounds);
        mMatrix.setRotate(gradientDegree, centerX, centerY);
        // The angle grows after it is put into the matrix, so the next frame is turned 5 degrees
        // further.
        gradientDegree = gradientDegree + 5;
        // 31 equals Canvas.ALL_SAVE_FLAG; the offscreen layer lets the xfermode below act only on
        // what is drawn inside it.
        mSaveLayer1 = canvas.saveLayer(0.0F, 0.0F, viewWidth, viewHeight, null, 31);
        mSweepShaderTop.setLocalMatrix(mMatrix);
        mPaintSweepTop.setShader(mSweepShaderTop);
        // First layer: the rounded rect is painted with the top sweep, then a circle of radius
        // centerX is drawn with SRC_IN. Its pixels are kept only where the rect already has
        // content, so the sweep is confined to the rect.
        canvas.drawRoundRect(mCircleBounds, round_rect_degree, round_rect_degree, mPaintSweepTop);
        mPaintSweepTop.setXfermode(porterDuffXfermodesrcIn);
        canvas.drawCircle(centerX, centerY, centerX, mPaintSweepTop);
        mPaintSweepTop.setXfermode(null);
        canvas.restoreToCount(mSaveLayer1);

        mSaveLayer2 = canvas.saveLayer(0.0F, 0.0F, viewWidth, viewHeight, null, 31);
        mSweepShaderBottom.setLocalMatrix(this.mMatrix);
        mPaintSweepBottom.setShader(mSweepShaderBottom);
        // Second layer: a circle is painted with the bottom sweep, then the black lines bitmap is
        // drawn with DST_IN. This keeps the sweep only where the lines have alpha, which makes the
        // lines glow as the sweep turns.
        canvas.drawCircle(centerX, centerY, centerX, mPaintSweepBottom);
        mPaintSweepBottom.setXfermode(porterDuffXfermodedstIn);
        canvas.drawBitmap(mBlackLinesBitmap, centerX - mLinesWidth / 2, centerY - mLinesHeight / 2, mPaintSweepBottom);
        // The xfermode is cleared because drawFading draws the black lines with this same paint.
        mPaintSweepBottom.setXfermode(null);
        canvas.restoreToCount(mSaveLayer2);
    }

    /**
     * Draw background with fading animation.
     * 
     * @param canvas
     *        Canvas to draw.
     * @param alphaBackground
     *        Alpha value.
     */
    private void drawFading(Canvas canvas, float alphaBackground) {
        drawRing1(canvas);
        // Only when overheated does the background change, fading mPaint out and mPaint2 in as
        // alphaBackground falls from 1 to 0. Otherwise the mPaint background stays constant.
        if (mOverheated) {
            drawCrossfade(canvas, mPaint, mPaint2, alphaBackground);
        } else {
            drawBackground(canvas, mPaint);
        }
        canvas.drawBitmap(mBlackLinesBitmap, centerX - mLinesWidth / 2, centerY - mLinesHeight / 2, mPaintSweepBottom);
    }

    /**
     * Draw background of cooling view.
     * 
     * @param canvas
     *        Canvas to draw.
     * @param paint
     *        Paint to use.
     */
    private void drawBackground(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(mCircleBounds, round_rect_degree, round_rect_degree, paint);
    }

    /**
     * Draw gradient background from start color to end color.
     * 
     * @param canvas
     *        Canvas to draw.
     * @param start
     *        Start paint.
     * @param end
     *        End paint.
     * @param process
     *        Gradient process.
     */
    private void drawCrossfade(Canvas canvas, Paint start, Paint end, float process) {
    	
	// The alpha is written into the passed paints themselves, so later draws with them keep the
	// last value. For process 0.25, start gets alpha 63 and end gets 191.
	start.setAlpha((int) (process * 255));
	canvas.drawRoundRect(mCircleBounds, round_rect_degree, round_rect_degree, start);
    	end.setAlpha((int) ((1.0F - process) * 255));
	canvas.drawRoundRect(mCircleBounds, round_rect_degree, round_rect_degree, end);
    }

    /**
     * Draw the scanned text and its alpha is changing.
     * 
     * @param canvas
     *        Canvas to draw.
     * @param alphaText
     *        Alpha of scan text.
     */
    private void drawScanText(Canvas canvas, float alphaText) {
        // The text is centered horizontally; centerY is its baseline, so the glyphs sit just above
        // the center.
        measureTextWidth = (int) mScanTextPaint.measureText(mScanningMsg);
        mScanTextPaint.setAlpha((int) (255 * alphaText));
        textX = centerX - (measureTextWidth >> 1);
        textY = centerY;
        canvas.drawText(mScanningMsg, textX, textY, mScanTextPaint);
    }

    private void drawCooling(Canvas canvas) {
        canvas.save();
        // The clip is inset by shineWidth on every side and shrinks by one pixel per frame, so the
        // drawn area grows out to the full view over mShineLine_width frames and then starts
        // again.
        canvas.clipRect(shineWidth, shineWidth, canvas.getWidth() - shineWidth, canvas.getHeight() - shineWidth);
        drawRing2(canvas);
        --shineWidth;
        // Each time the inset runs out, the phase advances and the inset is reset, so every
        // cooling phase lasts mShineLine_width frames.
        if (shineWidth <= 0) {
            coolingState++;
            shineWidth = mShineLine_width;
	}
        if (coolingState == 0) {
            if (mOverheated) {
                drawBackground(canvas, mPaint2);
            } else {
                drawBackground(canvas, mPaint);
            }
        } else if (coolingState == 1) {
            // Right after a reset shineWidth equals W, which gives alpha 1; it then falls toward
            // 1/W. For example, with W = 20 and shineWidth 15 the alpha is 1 - 5/20 = 0.75, so the
            // warm paint fades out as mPaint3 fades in.
            float alpha = 1f - ((mShineLine_width - shineWidth) % mShineLine_width) / (float) mShineLine_width;
            if (mOverheated) {
                drawCrossfade(canvas, mPaint2, mPaint3, alpha);
            } else {
                drawCrossfade(canvas, mPaint, mPaint3, alpha);
            }
        } else {
            drawBackground(canvas, mPaint3);
            // The last phase keeps repainting mPaint3 until setCoolDownFinished(true). Then, if a
            // listener is set, it is told, and the method returns without requesting another
            // frame.
            if (isCoolingDownFinish) {
                if (mListenerRef != null) {
                    mListenerRef.get().onCoolingFinished();
                    shineWidth = mShineLine_width;
                    return;
                }
            }
        }
        canvas.drawBitmap(mBlackLinesBitmap, centerX - mLinesWidth / 2, centerY - mLinesHeight / 2, mPaintLines);
	drawFan(canvas);
        canvas.restore();
        postInvalidate();
    }

    private void drawProtectTime(Canvas canvas) {
        canvas.save();
        canvas.clipRect(shineWidth, shineWidth, canvas.getWidth() - shineWidth, canvas.getHeight() - shineWidth);
        drawRing2(canvas);
        --shineWidth;
        // Protect time runs a single shrinking pass. When the inset reaches zero with a listener
        // set, the inset is reset, the listener is told, and no further frame is requested.
        if (shineWidth <= 0 && mListenerRef != null) {
            shineWidth = mShineLine_width;
            mListenerRef.get().onCoolingFinished();
        } else {
            drawBackground(canvas, mPaint3);
            canvas.drawBitmap(mBlackLinesBitmap, centerX - mLinesWidth / 2, centerY - mLinesHeight / 2, mPaintLines);
			drawFan(canvas);
            canvas.restore();
            postInvalidate();
        }
    }

    /**
     * Draw fan with rotating degree.
     * 
     * @param canvas
     *        Canvas to draw.
     */
    private void drawFan(Canvas canvas) {
        matrix.reset();
        // The fan turns about its own center and is then moved to the view center; at 15 degrees
        // per frame it makes one turn every 24 frames.
        matrix.postRotate(mFanDegree, mFanHalfWidth, mFanHalfHeight);
        matrix.postTranslate(centerX - mFanHalfWidth, centerY - mFanHalfHeight);
        mFanDegree = mFanDegree + 15;
        canvas.drawBitmap(mBitmapFan, matrix, mBitmapFanPaint);
    }

    /**
     * Draw outer ring 1.
     * 
     * @param canvas
     *        Canvas to draw.
     */
    private void drawRing1(Canvas canvas) {
        // The ring bitmap is centered on the view using its own size.
        canvas.drawBitmap(mRing1Bitmap, centerX - mRing1Width / 2, centerY - mRing1Height / 2, mPaintLines);
    }

    /**
     * Draw outer ring 2.
     * 
     * @param canvas
     *        Canvas to draw.
     */
    private void drawRing2(Canvas canvas) {
        canvas.drawBitmap(mRing2Bitmap, centerX - mRing2Width / 2, centerY - mRing2Height / 2, mBitmapFanPaint);
    }
}
