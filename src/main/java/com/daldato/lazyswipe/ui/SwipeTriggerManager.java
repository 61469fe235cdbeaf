package com.daldato.lazyswipe.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.Logger;

/**
 * The float helper: a small round overlay at the screen's right edge that opens the menu when
 * tapped. It is shown while the swipe is on and the trigger mode includes it (modes 1 and 2),
 * and hidden while the edge triggers are disabled (menu open, full-screen app).
 */
public class SwipeTriggerManager {
    private static final String TAG = "SwipeTriggerMgr";
    private static SwipeTriggerManager instance;

    private final Context mContext;
    private final WindowManager windowManager;
    private FloatHelperView floatView;
    private WindowManager.LayoutParams layoutParams;
    private boolean shown;
    private boolean enabled = true;

    private SwipeTriggerManager(Context context) {
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized SwipeTriggerManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity.
            instance = new SwipeTriggerManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Adds the float helper window when the swipe is on, the mode asks for it and it isn't there.
     */
    public void showIfNeeded() {
        AppUsageManager settings = AppUsageManager.getInstance();
        // The shown check keeps the same view from being added twice. Trigger mode 0 means bottom
        // corners only, so there is no helper.
        if (shown || !settings.isConnected() || settings.getTriggerMode() == 0) {
            return;
        }
        // The view and its params are built once and reused across every hide and show.
        if (floatView == null) {
            floatView = new FloatHelperView(mContext);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LazySwipeApp.getInstance().enableSlide(SlideSide.RIGHT);
                }
            });
            int size = mContext.getResources().getDimensionPixelSize(AppResources.DimenRes.duswipe_float_helper_img_width);
            layoutParams = new WindowManager.LayoutParams();
            // Before M, TYPE_PHONE is used. From M on, TYPE_TOAST is used instead of a window type
            // that needs the user-granted overlay permission.
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // Not focusable, so keys and input keep going to the app beneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams.width = size;
            layoutParams.height = size;
        }
        try {
            // addView can fail, for example when the window type is refused. The failure is logged
            // and shown stays false, so the next call tries again.
            windowManager.addView(floatView, layoutParams);
            shown = true;
            // Applies a disable() that came while no window was added.
            floatView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, "show float helper", e);
        }
    }

    public void hide() {
        if (shown) {
            // Removes only what was added. Hiding a hidden helper does nothing.
            windowManager.removeView(floatView);
            shown = false;
        }
    }

    /**
     * Applies a changed switch, mode or occasion.
     */
    public void refresh() {
        // Hide comes first because showIfNeeded returns early while the helper is shown.
        hide();
        showIfNeeded();
    }

    /**
     * Only visibility changes; the window stays added, so no re-add is needed.
     */
    public void enable() {
        enabled = true;
        if (shown) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void disable() {
        enabled = false;
        if (shown) {
            floatView.setVisibility(View.INVISIBLE);
        }
    }
}
