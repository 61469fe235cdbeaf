/*
 * Keeps one draggable floating search icon in an overlay window, and on a tap grows a circle
 * overlay that opens SearchFragmentActivity. refresh() is the public entry: on the main thread it
 * checks FloatSearchHelper.isFloatShown and either registers with AppMonitor and shows the icon or
 * tears it down. AppMonitor callbacks then show the icon while a home-screen app is in front and
 * hide it otherwise. Views, window params and the frame rect are built lazily by ensureViews and
 * dropped by release, so a later show rebuilds them. The icon dims 3 s after it fades in or
 * finishes snapping to an edge.
 */
package com.duapps.search.internal.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldato.appmonitor.AppMonitor;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.search.SearchFragmentActivity;
import com.duapps.resultcard.anim.AnimationListenerAdapter;
import com.duapps.search.R;
import com.duapps.search.internal.prefs.ScreenUtils;
import com.duapps.search.internal.prefs.SharedPrefsUtils;
import com.duapps.search.internal.stats.StatsReportHelper;
import com.duapps.search.ui.view.CircleFloatView;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager implements AppMonitor.AppChangeListener {
    /**
     * Single shared instance, created on the first getInstance call with the application context.
     */
    private static FloatWindowManager instance;
    private FrameLayout containerView;
    private FrameLayout circleContainer;
    private WindowManager mWindowManager;
    private ImageView iconView;
    private CircleFloatView circleView;
    private WindowManager.LayoutParams windowParams;
    private WindowManager.LayoutParams circleParams;
    /**
     * Static handler on the main looper; refresh work, the dim timer and the circle removal all
     * run on the UI thread through it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from addView in showIcon until removeView in updateVisibility; it blocks a second add
     * and makes drag moves ignored while detached.
     */
    private boolean isShowing = false;
    /**
     * Time in millis of the last accepted ACTION_DOWN.
     */
    private long lastTapTime;
    private int screenWidth;
    /**
     * Snap threshold at the end of a drag and the distance unit for the snap duration; a
     * 1080-pixel screen gives 540.
     */
    private int halfScreenWidth;
    /**
     * The touch point inside the icon at ACTION_DOWN, subtracted from raw coordinates so the icon
     * keeps the same offset under the finger while dragging.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Top of the visible display frame at ACTION_DOWN, subtracted from the raw Y while dragging.
     */
    private int statusBarTop;
    private int iconSize;
    /**
     * Reused for each ACTION_DOWN measurement; release nulls it and ensureViews creates it again.
     */
    private Rect visibleFrame;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private ValueAnimator moveAnimator;
    private Context mContext;
    /**
     * One shared Runnable so removeCallbacks can find and cancel the pending dim.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeToTranslucent();
        }
    };

    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private FloatWindowManager(Context context) {
        mContext = context;
        // Only the icon view, sizes and touch listener are made here; the window manager, params
        // and container wait for ensureViews on the first show.
        init(context);
    }

    /**
     * Stores the search id and source tag that the circle animation later puts into the search
     * intent bundle.
     */
    public void persistPosition(int sid, String tag) {
        SharedPrefsUtils.setFloatSearchId(mContext, sid);
        SharedPrefsUtils.setFloatTag(mContext, tag);
    }

    private void init(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        halfScreenWidth = screenWidth >> 1;

        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.setting_find);

        // Used as the width and height of both the icon and its window, and as the offset for
        // snapping to the right edge.
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.float_search_window_width);
        // Re-attached each time init runs, including when ensureViews rebuilds the icon after
        // release.
        setupTouchListener();
    }

    private void showIfNeeded() {
        if (!isShowing) {
            showIcon();
        }
    }

    private void showIcon() {
        // ensureViews fills in only the pieces that are null, so a partly released state is
        // completed rather than replaced.
        if (iconView == null || mWindowManager == null || windowParams == null || visibleFrame == null || containerView == null) {
            ensureViews();
        }
        // Restores the last saved position; a drag saves the snapped X and the dragged Y when it
        // ends.
        windowParams.x = SharedPrefsUtils.getFloatViewX(mContext);
        windowParams.y = SharedPrefsUtils.getFloatViewY(mContext);
        // A container still attached is removed first, because adding a view that already has a
        // parent makes WindowManager.addView throw.
        if (containerView != null && containerView.getParent() != null) {
            mWindowManager.removeView(containerView);
        }
        mWindowManager.addView(containerView, windowParams);
        showIconFadeIn();
        isShowing = true;
    }

    /**
     * Unregisters from AppMonitor when the icon is not allowed, then, if the icon is attached,
     * stops the fade, snap and dim before removing it.
     */
    private void updateVisibility() {
        if (!FloatSearchHelper.isFloatShown(mContext)) {
            AppMonitor.getInstance(mContext).removeListener(this);
        }

        if (isShowing) {
            // Cancelling the snap fires its end callback, which schedules a dim, so cancelHide
            // must run after cancelMoveAnimation to clear it.
            cancelShowAnimation();
            cancelMoveAnimation();
            cancelHide();
            // On API 22 and later the icon stays attached while it is still allowed and is removed
            // and released only when disallowed; below API 22 it is always removed but the views
            // are kept unless disallowed.
            if (isLollipopMr1OrLater()) {
                if (!FloatSearchHelper.isFloatShown(mContext)) {
                    if (containerView != null) {
                        mWindowManager.removeView(containerView);
                        isShowing = false;
                    }

                    // Nulling the views here makes the next showIcon rebuild everything through
                    // ensureViews.
                    release();
                }
            } else {
                if (containerView != null) {
                    mWindowManager.removeView(containerView);
                    isShowing = false;
                }
                if (!FloatSearchHelper.isFloatShown(mContext)) {
                    release();
                }
            }
        }
    }

    public void refresh() {
        // Posted so callers on any thread touch the window and views only on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (FloatSearchHelper.isFloatShown(mContext)) {
                    // Removing before adding means repeated refresh calls re-register the listener
                    // rather than adding it again.
                    AppMonitor.getInstance(mContext).removeListener(FloatWindowManager.this);
                    AppMonitor.getInstance(mContext).addListener(FloatWindowManager.this);
                    showIfNeeded();
                } else {
                    updateVisibility();
                }
            }
        });
    }

    /**
     * Order matters: iconView and iconSize must exist before the container adds the icon and the
     * window params copy the size.
     */
    private void ensureViews() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        if (iconView == null) {
            // Rebuilds the icon, screen sizes and touch listener after release, then sizes the
            // icon to iconSize.
            init(mContext);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            params.height = iconSize;
            params.width = iconSize;
            iconView.setLayoutParams(params);
        }

        if (containerView == null) {
            containerView = new FrameLayout(mContext);
            containerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            containerView.addView(iconView);
        }

        if (windowParams == null) {
            windowParams = new WindowManager.LayoutParams();
            // Overlay window type depends on API level: TYPE_TOAST from API 23, TYPE_SYSTEM_ALERT
            // below.
            windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            windowParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
            // touches outside the icon to the windows below.
            windowParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Top-left gravity makes x and y plain pixel offsets from the screen corner, matching
            // the saved coordinates.
            windowParams.gravity = Gravity.LEFT | Gravity.TOP;
            windowParams.width = iconSize;
            windowParams.height = iconSize;
        }

        if (visibleFrame == null) {
            visibleFrame = new Rect();
        }
    }

    private void setupTouchListener() {
        iconView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture flag, reset on each accepted down; on release it chooses between
            // snapping and treating the touch as a tap.
            boolean dragged = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch arriving within the double-tap timeout of the previous one is ignored
                        if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                            // Returning false leaves this down unconsumed by the listener, and
                            // lastTapTime is not updated.
                            return false;
                        }
                        lastTapTime = System.currentTimeMillis();
                        touchDownX = (int) motionEvent.getX();
                        touchDownY = (int) motionEvent.getY();
                        iconView.getWindowVisibleDisplayFrame(visibleFrame);
                        statusBarTop = visibleFrame.top;
                        dragged = false;
                        cancelHide();
                        // Touching cancels any pending or running dim and restores full opacity.
                        iconView.setAlpha(1f);
                        break;
                    // Release, cancel and outside touches all end the gesture the same way.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (dragged) {
                            // The icon's left edge at release, taken as raw finger X minus the
                            // down offset.
                            int moveX = (int) motionEvent.getRawX() - touchDownX;
                            // Snaps to the nearer side by left edge: with width 1080 and icon 150,
                            // a moveX of 600 is at least 540 and goes to 930, while 300 goes to 0.
                            int finalX = moveX >= halfScreenWidth ? screenWidth - iconSize : 0;
                            SharedPrefsUtils.setFloatViewX(mContext, finalX);
                            // Only X snaps; Y is saved as dragged.
                            SharedPrefsUtils.setFloatViewY(mContext, windowParams.y);
                            // The prefs already hold the final X, so a later showIcon places the
                            // icon at the edge even if this animation is cut short.
                            animateIconTo(moveX, finalX);
                        } else {
                            // A gesture that never passed the slop counts as a tap.
                            showCircleSearch();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isShowing) {
                            break;
                        }
                        // The slop check only starts a drag; once dragged is set, every later move
                        // follows the finger, even small ones.
                        if (dragged || Math.abs(motionEvent.getX() - touchDownX) > ViewConfiguration.get(mContext).getScaledTouchSlop()
                                || Math.abs(motionEvent.getY() - touchDownY) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                            windowParams.x = (int) (motionEvent.getRawX() - touchDownX);
                            windowParams.y = (int) (motionEvent.getRawY() - touchDownY - statusBarTop);
                            dragged = true;
                            mWindowManager.updateViewLayout(containerView, windowParams);
                        }
                        break;
                    default:
                        break;
                }
                // Consuming the other events keeps the rest of the gesture coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * Reports a click and calls updateVisibility, which detaches the icon below API 22. It then
     * adds a circle overlay at the saved icon position, grows it over 400 ms, opens the search
     * activity, and 300 ms later fades the circle over 300 ms and removes it.
     */
    private void showCircleSearch() {
        StatsReportHelper.reportClick(mContext);
        updateVisibility();

        // updateVisibility may have released and nulled the window manager, so it is fetched again
        // here.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        // Each tap builds a new circle view and container, overwriting the fields from the
        // previous tap.
        circleView = new CircleFloatView(mContext);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        params.height = ScreenUtils.getCircleSize(mContext);
        params.width = ScreenUtils.getCircleSize(mContext);
        circleView.setLayoutParams(params);

        circleContainer = new FrameLayout(mContext);
        circleContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        circleContainer.addView(circleView);

        circleParams = new WindowManager.LayoutParams();
        circleParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        circleParams.format = PixelFormat.RGBA_8888;
        circleParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        circleParams.gravity = Gravity.LEFT | Gravity.TOP;

        circleParams.width = ScreenUtils.getCircleSize(mContext);
        circleParams.height = ScreenUtils.getCircleSize(mContext);
        // The circle's top-left corner is the saved icon position, not its current animated spot.
        circleParams.x = SharedPrefsUtils.getFloatViewX(mContext);
        circleParams.y = SharedPrefsUtils.getFloatViewY(mContext);

        mWindowManager.addView(circleContainer, circleParams);
        ValueAnimator animator = ValueAnimator.ofInt(0, ScreenUtils.getCircleSize(mContext));
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Alpha and height grow together; with a circle size of 400 and an animated value
                // of 100, alpha is 0.25 and height 100.
                circleView.setAlpha(((float) ((int) valueAnimator.getAnimatedValue())) / ((float) ScreenUtils.getCircleSize(mContext)));
                circleView.setHeight((int) valueAnimator.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                Intent intent = new Intent(mContext, SearchFragmentActivity.class);
                Bundle bundle = new Bundle();
                // The tag and id come from persistPosition and travel inside a nested bundle.
                bundle.putString("searchSourceTagKey", SharedPrefsUtils.getFloatTag(mContext));
                bundle.putInt("searchSidKey", SharedPrefsUtils.getFloatSearchId(mContext));
                intent.putExtra("yahooBundleKey", bundle);
                // NEW_TASK is required because mContext is the application context, not an
                // Activity; NO_ANIMATION skips the window transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mContext.startActivity(intent);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                // The circle leaves the window only when its fade ends, about 300
                                // ms after the activity was started.
                                mWindowManager.removeView(circleContainer);
                            }
                        });
                        animation.setDuration(300);
                        circleView.startAnimation(animation);
                    }
                }, 300L);
            }
        });
        animator.start();
    }

    /**
     * Slides windowParams.x from startX to endX with the icon disabled. A normal end re-enables it
     * and schedules the dim, while a cancel fires both the cancel and end callbacks.
     */
    private void animateIconTo(int startX, int endX) {
        // Cancelling an earlier snap also schedules a dim through its end callback; the new snap's
        // end reschedules it.
        cancelMoveAnimation();
        moveAnimator = ValueAnimator.ofInt(startX, endX);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Frames that arrive after the icon is detached or released are skipped.
                if (containerView != null && isShowing) {
                    windowParams.x = (int) valueAnimator.getAnimatedValue();
                    mWindowManager.updateViewLayout(containerView, windowParams);
                }
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                iconView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iconView.setEnabled(true);
                scheduleHide();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                iconView.setEnabled(true);
            }
        });
        // Duration scales with distance: half width 540 and a move from 300 to 0 give 300*300/540,
        // that is 166 ms after integer division.
        moveAnimator.setDuration(Math.abs(startX - endX) * 300 / halfScreenWidth);
        moveAnimator.start();
    }

    private void cancelMoveAnimation() {
        // Only a running animator is cleared, and cancel comes before the listeners are removed,
        // so onAnimationCancel still re-enables the icon.
        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
            moveAnimator.removeAllUpdateListeners();
            moveAnimator.removeAllListeners();
            moveAnimator = null;
        }
    }

    /**
     * Reports a show, fades the icon from 0 to 1 over 150 ms, then starts the 3 s dim timer.
     */
    private void showIconFadeIn() {
        StatsReportHelper.reportShow(mContext);
        showAnimator = ObjectAnimator.ofFloat(iconView, "alpha", new float[]{0f, 1f});
        showAnimator.setDuration(150);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                scheduleHide();
            }
        });
        showAnimator.start();
    }

    private void cancelShowAnimation() {
        if (showAnimator != null && showAnimator.isRunning()) {
            // Listeners are removed before cancel so the end callback does not schedule a dim.
            showAnimator.removeAllListeners();
            showAnimator.removeAllUpdateListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
    }

    private void scheduleHide() {
        // Clearing first keeps a single pending dim; each call restarts the 3000 ms wait.
        cancelHide();
        postDelayed(hideRunnable, 3000);
    }

    private void cancelHide() {
        // Removes a pending dim and stops a dim fade that is already running.
        removeCallbacks(hideRunnable);
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.removeAllListeners();
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

    private void fadeToTranslucent() {
        // Dims only to 0.44 alpha over 500 ms; the icon stays visible and touchable.
        hideAnimator = ObjectAnimator.ofFloat(iconView, "alpha", new float[]{1f, 0.44F});
        hideAnimator.setDuration(500);
        hideAnimator.start();
    }

    /**
     * Detaches the touch listener and drops the icon, window manager, params, container and rect;
     * the singleton stays, and a null iconView makes ensureViews run init again.
     */
    private void release() {
        if (iconView != null) {
            iconView.setOnTouchListener(null);
            iconView = null;
        }

        mWindowManager = null;
        windowParams = null;
        containerView = null;
        visibleFrame = null;
        AppMonitor.getInstance(mContext).removeListener(this);
    }

    /**
     * A home-screen app in front shows the icon; any other app goes through updateVisibility.
     */
    @Override
    public void onForegroundAppChanged(String[] packageNames) {
        AdLog.e("FloatHelperMgr", "enter App");
        boolean isLunchForeground = isLauncherForeground(packageNames);
        if (isLunchForeground) {
            showIfNeeded();
        } else {
            updateVisibility();
        }
    }

    @Override
    public void onForegroundAppLeft(String[] packageNames) {
    }

    /**
     * Defaults to true and returns false only when a top package name is known, the icon is
     * allowed and that name is not in the launcher list or the list is null; when isFloatShown is
     * false it returns true.
     */
    public boolean isLauncherForeground(String[] packageNames) {
        boolean isLaunchForeground = true;
        if (packageNames == null) {
            // With no names from the caller, the current top package is looked up.
            packageNames = getTopPackages(mContext);
        }
        if (packageNames != null && !TextUtils.isEmpty(packageNames[0]) && FloatSearchHelper.isFloatShown(mContext)) {
            List<String> list = getLauncherPackages(mContext);
            if (list == null || !list.contains(packageNames[0])) {
                isLaunchForeground = false;
            }
        }
        return isLaunchForeground;
    }

    /**
     * From API 21 it takes the first running process and returns its package list only if that
     * process has IMPORTANCE_FOREGROUND; below API 21 it uses the top activity of the first
     * running task. It returns null in every other case.
     */
    public static String[] getTopPackages(Context context) {
        String[] packageNames = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null && !processes.isEmpty()) {
                ActivityManager.RunningAppProcessInfo top = processes.get(0);
                if (top != null) {
                    if (top.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (top.pkgList != null && top.pkgList.length > 0) {
                            return top.pkgList;
                        } else {
                            AdLog.e("FloatHelperMgr", "L top running info null or empty pkgList for process:%s" + top.processName);
                        }
                    } else {
                        AdLog.e("FloatHelperMgr", "L top running process:%s importance not IMPORTANCE_FOREGROUND" + top.processName);
                    }
                } else {
                    AdLog.e("FloatHelperMgr", "L top running null");
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ActivityManager.RunningTaskInfo top = tasks.get(0);
                if (top != null) {
                    ComponentName cn = top.topActivity;
                    if (cn != null) {
                        String packageName = cn.getPackageName();
                        AdLog.log("FloatHelperMgr", "top running %s" + packageName);
                        packageNames = new String[]{packageName};
                    } else {
                        AdLog.e("FloatHelperMgr", "top running null topActivity");
                    }
                } else {
                    AdLog.e("FloatHelperMgr", "top running first taskInfo is null");
                }
            } else {
                AdLog.e("FloatHelperMgr", "top running taskList empty");
            }
        }
        return packageNames;
    }

    public void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Lists packages whose activities answer a MAIN intent with the HOME category; it returns null
     * when the context or package manager is null, when no activity matches, or when the query
     * throws.
     */
    public static List<String> getLauncherPackages(Context context) {
        List<String> packageNames = null;
        if (null != context) {
            PackageManager pkgMgr = context.getPackageManager();
            if (null != pkgMgr) {
                try {
                    Intent homeInfo = new Intent(Intent.ACTION_MAIN);
                    homeInfo.addCategory(Intent.CATEGORY_HOME);
                    List<ResolveInfo> resolveInfos = pkgMgr.queryIntentActivities(homeInfo, PackageManager.MATCH_DEFAULT_ONLY);
                    if (null != resolveInfos && resolveInfos.size() > 0) {
                        packageNames = new ArrayList<String>();
                        for (ResolveInfo ri : resolveInfos) {
                            if (ri != null) {
                                ActivityInfo activityInfo = ri.activityInfo;
                                if (activityInfo != null) {
                                    packageNames.add(activityInfo.packageName);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    packageNames = null;
                }
            }
        }

        return packageNames;
    }

    public static boolean isLollipopMr1OrLater() {
        // True from API 22, the level that splits the two removal paths in updateVisibility.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
