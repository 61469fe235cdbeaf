package cn.garrilix.motu.floatnotify;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a floating heads-up banner: a touch holds its dismiss timer, a swipe up or sideways puts it
 * away, and a release without a swipe lets the timer run again.
 */
public class NotifyFramlayout extends FrameLayout {

    public interface HeadUpActionListener {
        void onDismiss();

        void onPauseDismissTimer();

        void onResumeDismissTimer();
    }

    private HeadUpActionListener listener;
    private View viewHolder;
    private final int touchSlop;
    private float downX, downY;

    public NotifyFramlayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIHeadUpActionListener(HeadUpActionListener listener) {
        this.listener = listener;
    }

    public void setViewHolder(View view) {
        viewHolder = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used because the banner moves under the finger, which would
        // shift view-local ones.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            if (listener != null) {
                listener.onPauseDismissTimer();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Once the finger moves past the slop the swipe is ours, not the banner's click.
            return Math.abs(ev.getRawX() - downX) > touchSlop || downY - ev.getRawY() > touchSlop;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Only a release the children kept resumes here; once intercepted, the release goes to
            // onTouchEvent.
            if (listener != null) {
                listener.onResumeDismissTimer();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (viewHolder != null) {
                    viewHolder.setTranslationX(dx);
                    // Clamped at 0, so the banner can move up but never below its resting place.
                    viewHolder.setTranslationY(Math.min(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int width = viewHolder != null ? viewHolder.getWidth() : getWidth();
                int height = viewHolder != null ? viewHolder.getHeight() : getHeight();
                // Dismisses past a third of the width sideways or half the height upward; a 300 px
                // wide banner goes at 100 px.
                if (Math.abs(dx) > width / 3f || -dy > height / 2f) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                } else {
                    if (viewHolder != null) {
                        viewHolder.setTranslationX(0);
                        viewHolder.setTranslationY(0);
                    }
                    if (listener != null) {
                        listener.onResumeDismissTimer();
                    }
                }
                return true;
            default:
                // Returning true for DOWN keeps the rest of the gesture coming here when no child
                // took it.
                return true;
        }
    }
}
