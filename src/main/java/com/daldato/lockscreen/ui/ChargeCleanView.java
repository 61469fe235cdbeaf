package com.daldato.lockscreen.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.lockscreen.R;
import com.daldato.lockscreen.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The cleaning step: shows the cleaned apps' icons one after another, then reports that it is
 * done.
 */
public class ChargeCleanView extends LinearLayout {
    public enum Status {
        INIT, CLEANING, FINISHED
    }

    public interface CleanFinishedListener {
        void onFinished(boolean goToCharging);
    }

    private static final long ICON_MILLIS = 300;

    /**
     * Main looper, so each posted step touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView iconView;
    private List<Drawable> drawables = new ArrayList<Drawable>();
    private CleanFinishedListener listener;
    private Status status = Status.INIT;

    public ChargeCleanView(Context context) {
        this(context, null);
    }

    public ChargeCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = DisplayUtil.dp2px(context, 48);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        TextView textView = new TextView(context);
        textView.setText(R.string.lock_screen_cleaning);
        textView.setTextColor(0xFFFFFFFF);
        addView(textView);
    }

    public void setDrawables(List<Drawable> drawables) {
        // Null becomes an empty list; the step then finishes after one delay.
        this.drawables = drawables == null ? new ArrayList<Drawable>() : drawables;
    }

    public void setCleanFinishedListener(CleanFinishedListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * INIT starts the step over.
     */
    public void setStatus(Status status) {
        // Drops any pending step so two sequences never run at once.
        handler.removeCallbacksAndMessages(null);
        this.status = status;
        // INIT is never kept: it moves straight to CLEANING and the first icon.
        if (status == Status.INIT) {
            this.status = Status.CLEANING;
            showIcon(0);
        } else if (status == Status.FINISHED && listener != null) {
            // Always reports true; setting FINISHED directly skips the icons not yet shown.
            listener.onFinished(true);
        }
    }

    private void showIcon(final int index) {
        // One more delay follows the last icon, e.g. 5 icons take 6 * 300 = 1800 ms.
        if (index >= drawables.size()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setStatus(Status.FINISHED);
                }
            }, ICON_MILLIS);
            return;
        }
        iconView.setImageDrawable(drawables.get(index));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showIcon(index + 1);
            }
        }, ICON_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the sequence so nothing runs after the view leaves the window; the status stays as
        // it was.
        handler.removeCallbacksAndMessages(null);
    }
}
