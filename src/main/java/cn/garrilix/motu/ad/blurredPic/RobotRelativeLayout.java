/*
 * RelativeLayout that clips its drawing to a circle built from its width. onSizeChanged adds the
 * circle to clipPath, and onDraw applies that path to the canvas after the superclass has drawn.
 */
package cn.garrilix.motu.ad.blurredPic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RobotRelativeLayout extends RelativeLayout {
    private Path clipPath;

    public RobotRelativeLayout(Context context) {
        this(context, null);
    }

    public RobotRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);//onDraw里面的路径裁剪要求关闭硬件加速
        }
        clipPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //路径裁剪，制作圆形背景。
        canvas.clipPath(clipPath);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centre and radius both come from the width, so a 200 px wide view gets centre (100, 100)
        // and radius 100 whatever its height.
        clipPath.addCircle(w / 2, w / 2, w / 2, Path.Direction.CW);
    }
}
