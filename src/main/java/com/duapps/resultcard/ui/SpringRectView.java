/*
 * Fills the area between the view's bottom edge and a quadratic curve, drawn in white. The curve's
 * control point sits controlY pixels from the bottom center. Attributes give the largest offset, a
 * rest position and a duration. setSpringPosition maps a progress value to controlY between those
 * two positions, and getAmplitudeTime tells callers how long to drive it.
 */
package com.duapps.resultcard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.scene.SceneResources.StyleableRes;
import com.duapps.util.DensityUtil;

public class SpringRectView extends View {
	// 默认画笔颜色，白色
	private final static int DEFAULT_COLOR = 0xffffffff;
	private int maxAmplitude;// 最大振幅，单位像素
	private int amplitudeTime;// 弹动的总时长，单位毫秒
	private int amplitudeCount;// 弹动的总次数

	private int linePosition;// 表示控制点控制的直线的位置
	// path对象
	private Path path;
	// Paint对象
	private Paint mPaint;
	// 抗锯齿
	private PaintFlagsDrawFilter drawFilter;

	/**
	 * Set only in onSizeChanged. They are zero before the first layout, so a draw before then has
	 * no area.
	 */
	private int viewWidth, viewHeight;
	private int centerX, centerY;
    private int maxControlY;
	private int controlY;// 需要控制点在y方向偏移多少
	private RectF rect;
	private boolean animating = true;// 展现动画是否还在进行中

	public SpringRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rect = new RectF();

		setup(context, attrs);
	}

	/**
	 * 初始化
	 */
	private void setup(Context context, AttributeSet attrs) {
		// 读取打开该View时设置的属性
		readAttributes(context, attrs);
		// 创建对象
		createPath();
		// 初始化画笔
		initPaint();
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		// 创建画笔，并打开抗锯齿
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 打开抗锯齿
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
		// 设置画笔的颜色
		mPaint.setColor(DEFAULT_COLOR);
		// 初始化画笔风格为填充
		mPaint.setStyle(Paint.Style.FILL);

	}

	/**
	 * 创建对象
	 */
	private void createPath() {
		path = new Path();
	}

	/**
	 * 读取设置的属性
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.SpringRopeView);
		maxAmplitude = typedArray.getDimensionPixelOffset(StyleableRes.SpringRopeView_max_amplitude, DensityUtil.dpToPx(context,
				50));
		linePosition = typedArray.getDimensionPixelOffset(StyleableRes.SpringRopeView_line_position, DensityUtil.dpToPx(context,
				0));
		amplitudeCount = typedArray.getInteger(StyleableRes.SpringRopeView_amplitude_count, 5);
		amplitudeTime = typedArray.getInteger(StyleableRes.SpringRopeView_amplitude_time, 1000);
		//初始位置
		maxControlY = maxAmplitude;
		controlY = maxControlY;
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 给画布设置抗锯齿画笔
		canvas.setDrawFilter(drawFilter);
		super.onDraw(canvas);
		int bottomY = viewHeight;
		// 重置路径
		path.reset();
		// 设置起始点
		path.moveTo(0, viewHeight);
		// 设置曲线
		path.quadTo(centerX, bottomY + controlY, viewWidth, viewHeight);
		// 闭合路径
		path.close();
		// 绘制路径
		canvas.drawPath(path, mPaint);
	}

	/**
	 * 设置控制点在y方向上的偏移量
	 *
	 * @param controlOffsetY
	 */
	public void setCurrentControlY(int controlOffsetY) {
		// 先判断传进来的值和当前的值是否相等，如果不相等，则重绘
		if (this.controlY != controlOffsetY) {
			this.controlY = controlOffsetY;
			// 刷新
			invalidate();

		}
	}

	public int getCurrentControlY() {
		return this.controlY;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
		// 中心点
		centerX = this.viewWidth / 2;
		centerY = this.viewHeight / 2;
		rect.set(0, 0, viewWidth, viewHeight);
	}

	public void setSpringPosition(float startScanLineMovePositon) {
		// Interpolates from linePosition at 0 to maxControlY at 1. For example, with 0 and 150, a
		// value of 0.5 gives 75. Values outside 0..1 extrapolate, and the cast truncates toward
		// zero.
		controlY = (int) (linePosition + (maxControlY - linePosition) * startScanLineMovePositon);
		// Unlike setCurrentControlY, this always requests a redraw, and postInvalidate allows
		// calls from a thread other than the UI thread.
		postInvalidate();
	}

	public long getAmplitudeTime() {
		return amplitudeTime;
	}

	/**
	 * Changes only the upper end used by later setSpringPosition calls. It neither moves controlY
	 * nor redraws.
	 */
	public void setMaxControlY(int maxControlY) {
		this.maxControlY = maxControlY;
	}
}
