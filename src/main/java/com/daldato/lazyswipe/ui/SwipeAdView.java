/*
 * Full-screen layout that hosts the ad card container supplied by AdCardManager and reacts to that
 * container's drag callbacks. When a card drag starts, it picks the current ad type and asks the
 * manager for a card. If the device is offline or has no cached card, it reports a stat and
 * inserts a default card, then starts claiming touches. The drag distance drives a black
 * background dim. A finished drag forces a load, and the refresh that follows either advances the
 * ad type and refills the cache, or destroys the manager. Attaching to a window fills the cache,
 * detaching destroys the manager, and the first layout moves the container below the status bar
 * when it starts at the top of the screen.
 */
package com.daldato.lazyswipe.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.ad.AdCardManager;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipeAdView extends RelativeLayout {
    public interface OnAdViewEventListener {
        public void onDragStarted();
    }

    private final static String TAG = "SwipeAdView";

    /**
     * Set when a card drag starts and cleared when a refresh ends without a finished drag.
     * onTouchEvent returns it for ACTION_DOWN, so it decides whether this view claims the rest of
     * a gesture.
     */
    private boolean interceptTouch;

    private Context mContext;

    private ConcurrentHashMap<String, ValueAnimator> animators;

    /**
     * Holds the justDown flag from the last drag-state callback. onDragDown ignores new drags
     * while it is true, and onRefreshStateChanged uses it to choose between refilling the cache
     * and tearing the manager down.
     */
    private boolean dragFinished;

    private AppUsageManager adConfig;

    private SlideSide slideSide;

    private ValueAnimator animator;

    private Rect visibleFrame;

    private int statusBarHeight;

    private RelativeLayout rootLayout;

    private AdCardContainer adCardContainer;

    private AdCardManager adManager;

    private OnAdViewEventListener adViewEventListener;

    /**
     * Keeps the status-bar adjustment in onLayout to the first layout pass only.
     */
    private boolean layoutDone;

    private boolean hasCache;

    public SwipeAdView(Context context, SlideSide slideSide) {
        super(context);
        initialize(slideSide);
    }

    public SwipeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(null);
    }

    /**
     * Both constructors use this. A null side becomes LEFT, and the side has to be set before
     * initAdCardContainer passes it to the container.
     */
    protected void initialize(SlideSide slideSide) {
        mContext = LazySwipeApp.getInstance().getContext();

        this.slideSide = slideSide;
        if (this.slideSide == null) {
            this.slideSide = SlideSide.LEFT;
        }
        adConfig = AppUsageManager.getInstance();
        adManager = new AdCardManager(getContext());
        visibleFrame = new Rect();
        setWillNotDraw(true);

        animators = new ConcurrentHashMap<String, ValueAnimator>();

        rootLayout = this;

        initAdCardContainer();
    }

    /**
     * Takes the container from the manager rather than building one, gives it the slide side and
     * the drag listener, and adds it full-size to this layout. A second call only logs.
     */
    private void initAdCardContainer() {
        if (adCardContainer != null) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "AdCardContainer has created");
            }
        } else {
            if (Logger.DEBUG) {
                Logger.error(TAG, "AdCardContainer created");
            }

            LayoutParams adParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adCardContainer = adManager.getCardContainer();
            adCardContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            adCardContainer.setSlideSide(slideSide);
            adCardContainer.setDraggerListener(new AdCardDragger.DraggerListener() {
                // Ad type chosen at the last accepted drag start; the drag-finished path reuses
                // it, so the forced load asks for the same type.
                private String mAdType;

                @Override
                public void onDragStateChanged(boolean isFinished, boolean justDown) {
                    dragFinished = justDown;
                    // A forced load starts only for a finished drag that ended down, and only when
                    // the container is not already loading, so repeated callbacks don't start a
                    // second load.
                    if (isFinished && justDown) {
                        if (!adCardContainer.isLoading()) {
                            adCardContainer.startLoading();
                            adManager.loadCard(mAdType, true);
                        }
                    }
                }

                @Override
                public void onRefreshStateChanged(boolean isFinished, boolean justDown) {
                    // After a finished drag, the refresh returning up (justDown false) advances
                    // the ad type and refills the cache. Without a finished drag, the manager is
                    // destroyed and touches are released.
                    if (dragFinished) {
                        if (!justDown) {
                            showAdCard(false);
                        }
                    } else {
                        adManager.destroy();
                        interceptTouch = false;
                    }
                }

                @Override
                public void onDistanceChanged(int y) {
                    // With an initial Y of 400: y = 400 gives ratio 0 and the darkest background,
                    // y = 100 gives 0.75 (alpha 63), and y = 0 gives 1 and a transparent
                    // background.
                    float ratio = 1 - (float) y / adCardContainer.getAdCardLayoutInitY();
                    setBackgroundAlpha(ratio);
                }

                @Override
                public void onDragDown(boolean isRefresh) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "onDragStart, isRefresh:" + isRefresh);
                    }
                    // Refresh drags, and drags after a finished one, neither load cards nor notify
                    // the listener.
                    if (isRefresh || dragFinished) {
                        return;
                    }
                    if (adViewEventListener != null) {
                        adViewEventListener.onDragStarted();
                    }

                    mAdType = adConfig.getAdType();

                    if (Logger.DEBUG) {
                        Logger.error(TAG, "onDragStart, type:" + mAdType);
                    }

                    // The non-forced load is requested before the cache check, and the result of
                    // that check drives both the stat report and the placeholder card.
                    adManager.loadCard(mAdType, false);
                    hasCache = adManager.hasCache(mAdType);
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "onDragStart, has cache:" + hasCache);
                    }
                    boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(getContext());
                    // Reason 2 is reported when offline and reason 1 when online but with no
                    // cached card. When both apply, only 2 is sent.
                    if (!isNetworkAvailable) {
                        reportAdStat(mAdType, 2);
                    } else if (!hasCache) {
                        reportAdStat(mAdType, 1);
                    }
                    // Either condition puts the manager's default view into the container, so a
                    // placeholder card is present while no cached one is.
                    if (!isNetworkAvailable || !hasCache) {
                        adCardContainer.addCard(adManager.createDefaultView(), mAdType, false, true);
                    }
                    interceptTouch = true;
                    if (animator != null && animator.isRunning()) {
                        animator.end();
                        animator = null;
                    }
                    // Resets the dim from the root view's current alpha: a fully opaque root
                    // (alpha 1) gives ratio 1 and a transparent background.
                    setBackgroundAlpha(ViewHelper.getAlpha(rootLayout));
                }

                @Override
                public void onDragFinished() {

                }

            });
            rootLayout.addView(adCardContainer, adParams);
        }

    }

    /**
     * Builds a JSON object with the ad type, a constant 2 and the reason code, and sends it
     * through StatsReporter under a fixed event key. On a JSONException the report is skipped.
     */
    private void reportAdStat(String adType, int reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("ds_acck", adType);
            json.put("ds_acfk", 2);
            json.put("ds_acsfck", reason);
            StatsReporter.reportJson(mContext.getApplicationContext(), "ds_acsfk", json);
        } catch (JSONException e) {
        }
    }

    public void setOnAdViewEventListener(OnAdViewEventListener onAdViewEventListener) {
        this.adViewEventListener = onAdViewEventListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN can be consumed, and only while interceptTouch is set. Returning true
        // there makes this view the target for the rest of the gesture; every other action returns
        // false.
        int action = event.getAction();
        switch (action) {
            case android.view.MotionEvent.ACTION_DOWN:
                return interceptTouch;
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            int repeatCount = event.getRepeatCount();
            // The first uncancelled back-key press is consumed here and never reaches the
            // superclass or the children. The up event and repeats fall through to normal
            // dispatch.
            if (action == KeyEvent.ACTION_DOWN && repeatCount == 0 && !event.isCanceled()) {
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only running animators lose their listeners and are cancelled, but the map is emptied either
     * way.
     */
    public void cancelAnimators() {
        for (ValueAnimator anim : animators.values()) {
            if (anim.isRunning()) {
                anim.removeAllUpdateListeners();
                anim.removeAllListeners();
                anim.cancel();
            }
        }
        animators.clear();
    }

    public boolean isDragFinished() {
        return dragFinished;
    }

    /**
     * Clamps ratio to [0,1] and inverts it into an alpha capped at 0.9. Ratio 0.4 gives 0.6 and
     * alpha 153; ratio 0 or below gives 0.9 and alpha 229 (229.5 truncated).
     */
    private void setBackgroundAlpha(float ratio) {
        float maxAlpha = 0.9f;
        float minAlpha = 0f;
        if (ratio > 1) {
            ratio = 1.0f;
        } else if (ratio < 0) {
            ratio = 0.0f;
        }
        float reverseRatio = 1 - ratio;
        if (reverseRatio > maxAlpha) {
            reverseRatio = maxAlpha;
        } else if (reverseRatio < minAlpha) {
            reverseRatio = minAlpha;
        }
        int alpha = (int) (reverseRatio * 255);
        rootLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    /**
     * Advances the ad type first, so fillCache works on the next type rather than the one logged
     * before the update.
     */
    private void showAdCard(boolean isRefresh) {
        if (Logger.DEBUG) {
            Logger.error(TAG, "show ad card :" + adConfig.getAdType());
        }
        adConfig.updateAdType();
        adManager.fillCache(adConfig.getAdType());
        if (Logger.DEBUG) {
            Logger.error(TAG, "fill card :" + adConfig.getAdType());
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fills the cache for the current ad type each time the view joins a window;
        // onDetachedFromWindow destroys the manager again.
        adManager.fillCache(adConfig.getAdType());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adManager.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // On the first layout only: a container at screen Y 0 would sit under the status bar, so
        // its top margin is set to the visible frame's top. That value is also kept as
        // statusBarHeight.
        if (!layoutDone) {
            getWindowVisibleDisplayFrame(visibleFrame);
            int[] location = new int[2];
            adCardContainer.getLocationOnScreen(location);
            if (location[1] == 0) {
                LayoutParams layoutParams = (LayoutParams) adCardContainer
                        .getLayoutParams();
                layoutParams.topMargin = visibleFrame.top;
                adCardContainer.setLayoutParams(layoutParams);
                statusBarHeight = visibleFrame.top;
            }
            layoutDone = true;
        }
    }
}
