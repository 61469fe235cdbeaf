/*
 * Draws a rule-of-thirds grid over the image: two horizontal and two vertical lines at a third and
 * two thirds of the grid size. layoutGrid sets that size and the view's layout params from a
 * picture size and orientation; until it runs, the size is 0 and all lines collapse to the origin.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garrilix.motu.utils.image.FilterPaint;

import com.photo.beautycamera.R;

/**
 * 该类为网格图的显示view。
 */
public class SudokuView extends ImageView {

    /**
     * Static, so shared by every instance: the last layoutGrid call on any SudokuView sets the
     * grid drawn by all of them.
     */
    private static int gridWidth;
    private static int gridHeight;
    private FilterPaint gridPaint = new FilterPaint();

    public SudokuView(Context context) {
        super(context);
        initPaint();
    }

    public SudokuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        Resources resources = getResources();

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(resources.getColor(R.color.grid_line));
        gridPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            canvas.save();
            // Integer division: a height of 1000 gives lines at 333 and 666.
            canvas.drawLine(0, gridHeight / 3, gridWidth, gridHeight / 3, gridPaint);
            canvas.drawLine(0, gridHeight * 2 / 3, gridWidth, gridHeight * 2 / 3,
                    gridPaint);
            canvas.drawLine(gridWidth / 3, 0, gridWidth / 3, gridHeight, gridPaint);
            canvas.drawLine(gridWidth * 2 / 3, 0, gridWidth * 2 / 3, gridHeight,
                    gridPaint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图片尺寸设置网格的layoutParams
     */
    public void layoutGrid(boolean portrait, int picWidth, int picHeight) {
        // The view must already have layout params, since they are modified in place and set back.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (portrait) {
            params.width = picWidth;

            if ((double) picHeight / picWidth > 4d / 3d) {
                params.height = (int) (1f * picHeight);
            } else {
                params.height = picHeight;
            }

        } else {
            // Landscape swaps the sides: a 1600 x 1200 picture gives a grid 1200 wide and 1600
            // tall.
            params.width = picHeight;

            if ((double) picWidth / picHeight > 4d / 3d) {
                params.height = (int) (1f * picWidth);
            } else {
                params.height = picWidth;
            }
        }

        gridWidth = params.width;
        gridHeight = params.height;

        setLayoutParams(params);
    }
}
