package cn.garrilix.motu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A round-cornered image that darkens while it is pressed, so a long press on it shows.
 */
public class ForegroundRoundImageView extends RoundImageView {
    /**
     * Alpha 0x33 is 51 of 255, so the press shade is about 20% black laid over the image.
     */
    private static final int PRESSED_FOREGROUND = 0x33000000;

    public ForegroundRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundRoundImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            // Drawn after super.onDraw so the shade lies on top of the rounded image.
            canvas.drawColor(PRESSED_FOREGROUND);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressing changes the drawable state, but onDraw reads isPressed(); this redraw makes the
        // shade appear and clear with the press.
        invalidate();
    }
}
