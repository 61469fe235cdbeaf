/*
 * Hosts an ad card that slides down from the top, hanging from a draggable icon drawn on the end
 * of a line. Callbacks from the AdCardDragger move the card's top margin with the drag distance,
 * forward each event to an outer listener and record stats. addCard shows a card at once, or keeps
 * it as pending while the dragger animates and shows it from onDragFinished. After attach, and
 * whenever refresh leaves idle, the dragger swings like a pendulum from lineStartX. When a swing
 * ends, the icon flips to the next stored URL image or built-in icon. setSlideSide supplies the
 * swingAngles and lineStartX that the swing and onDraw read.
 */
package com.daldato.lazyswipe.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.ui.AdCardDragger.DraggerListener;
import android.animation.AnimatorListenerAdapter;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.DisplayUtils;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCardContainer extends FrameLayout {
    /**
     * Built-in dragger icons, used when no stored icon URL gives a usable bitmap; indexed together
     * with draggerIconNames, so both arrays need the same length and order.
     */
    private static final int[] draggerIconResIds = {
            AppResources.DrawableRes.du_swipe_dragger_star,
            AppResources.DrawableRes.du_swipe_dragger_bird,
    };

    /**
     * Stat keys for the built-in icons, at the same index as draggerIconResIds.
     */
    private static final String[] draggerIconNames = {"star", "bird"};

    /**
     * cardLayout is the sliding panel whose top margin follows the drag; cardContainer inside it
     * holds the single card view.
     */
    private View cardLayout;
    private View loadingView;
    private FrameLayout cardContainer;

    private View listHeader;
    private View loadingIcon;
    private View loadingText;

    private AdCardDragger dragger;
    private View binder;

    /**
     * Set true at once by startLoading but cleared only when stopLoading's posted runnable runs,
     * so it can still read true just after stopLoading returns.
     */
    private boolean loading;

    private ValueAnimator swingAnimator;
    private ValueAnimator flipAnimator;

    /**
     * True while swingAnimator runs; onDraw then keeps the line end the animator computed instead
     * of reading it from the dragger's layout.
     */
    private boolean swinging;
    /**
     * lineStartX is the fixed x the line hangs from, set by setSlideSide; lineEndX and lineEndY
     * are the dragger's top centre; dragDistance is the y where the line starts, the same value
     * that sets the card's top margin.
     */
    private int lineStartX;
    private int lineEndX;
    private int lineEndY;
    private int dragDistance;

    /**
     * Pendulum length in pixels from a dimension resource; also the dragger's resting y.
     */
    private int swingLength;
    private float[] swingAngles;

    private Paint mPaint;

    /**
     * Raw screen position and time of a claimed ACTION_DOWN, compared at ACTION_UP to detect a
     * short tap.
     */
    private int touchDownX;
    private int touchDownY;
    private long touchDownTime;

    /**
     * Refreshed on every layout pass; centres the dragger on the line end and serves as its
     * rotation pivot.
     */
    private int draggerHalfWidth;
    /**
     * Last idle flag from onRefreshStateChanged; only while it is true does a touch outside the
     * card get claimed.
     */
    private boolean draggerIdle;

    private DraggerListener draggerListener;

    /**
     * Main-looper handler; set to null on detach, which is why every use checks it first.
     */
    private Handler mHandler;

    private AppUsageManager settings;

    /**
     * Stat key of the icon now on the dragger: a name from draggerIconNames or an encoded icon
     * URL. It goes into the swing and card stat reports.
     */
    private String currentIconKey;

    /**
     * Card held by addCard while the dragger animates; only the latest call is kept, and
     * onDragFinished replays it once and then clears these fields.
     */
    private String pendingCardType;
    private boolean pendingCardExpanded;
    private boolean pendingCardHideHeader;
    private View pendingCardView;
    /**
     * Measured height of cardLayout from layoutCard; a top margin of minus this value hides the
     * card, and it is the dragger's distance limit.
     */
    private int adCardLayoutHeight;

    /**
     * Posted 800 ms after attach and at once when refresh leaves idle; removed on drag down and on
     * detach.
     */
    private Runnable swingRunnable = new Runnable() {
        @Override
        public void run() {
            startSwingAnimation();
        }
    };
    private SlideSide slideSide = null;

    public AdCardContainer(Context context) {
        super(context);
        init(context);
    }

    public AdCardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdCardContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this, so all three build the same paint, inflated view tree and
     * dragger callbacks.
     */
    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xccffffff);
        mPaint.setStrokeWidth(DisplayUtils.dipToPx(getContext(), 1));
        swingLength = getResources().getDimensionPixelSize(AppResources.DimenRes.duswipe_ad_card_line_length);

        settings = AppUsageManager.getInstance();
        // A FrameLayout skips onDraw by default; without this the line would never be drawn.
        setWillNotDraw(false);

        LayoutInflater.from(context).inflate(AppResources.layout.du_swipe_ad_container_layout, this);

        cardLayout = findViewById(AppResources.id.ad_card_layout);
        loadingView = findViewById(AppResources.id.ad_card_loading);
        cardContainer = (FrameLayout) findViewById(AppResources.id.ad_card_container);
        listHeader = findViewById(AppResources.id.ad_card_list_header);

        loadingIcon = findViewById(AppResources.id.ad_card_loading_icon);
        loadingIcon.setVisibility(INVISIBLE);
        loadingText = findViewById(AppResources.id.ad_card_loading_text);
        loadingText.setVisibility(INVISIBLE);

        binder = findViewById(AppResources.id.du_swipe_ad_card_binder);

        dragger = (AdCardDragger) findViewById(AppResources.id.du_swipe_ad_card_dragger);
        dragger.setLayerType(LAYER_TYPE_HARDWARE, null);
        dragger.setDraggerListener(new DraggerListener() {
            @Override
            public void onDragDown(boolean isRefresh) {
                if (draggerListener != null) {
                    draggerListener.onDragDown(isRefresh);
                }
                // A drag that interrupts a swing or flip would leave the dragger at a mid-swing
                // offset or rotation, so it is put back at its rest pose.
                boolean needResetPosition = false;
                if (swingAnimator != null && swingAnimator.isRunning()) {
                    swingAnimator.cancel();
                    needResetPosition = true;
                }

                if (flipAnimator != null && flipAnimator.isRunning()) {
                    flipAnimator.cancel();
                    needResetPosition = true;
                }
                if (mHandler != null) {
                    mHandler.removeCallbacks(swingRunnable);
                }
                if (needResetPosition) {
                    resetDraggerPosition();
                }
            }

            @Override
            public void onDistanceChanged(int distance) {
                if (Logger.DEBUG) {
                    Logger.debug("AdCardContainer", "on drag move distance:" + distance);
                }
                // Distance 0 keeps the card hidden at -adCardLayoutHeight and a distance equal to
                // the height brings the margin to 0; for example height 600 and distance 250 give
                // a margin of -350.
                FrameLayout.LayoutParams lp = (LayoutParams) cardLayout.getLayoutParams();
                lp.topMargin = -adCardLayoutHeight + distance;
                cardLayout.setLayoutParams(lp);
                dragDistance = distance;

                if (draggerListener != null) {
                    draggerListener.onDistanceChanged(distance);
                }
            }

            @Override
            public void onDragStateChanged(boolean expanded, boolean finished) {
                // A free dragger keeps no card; addCard also refuses cards in that state.
                if (dragger.isFree()) {
                    cardContainer.removeAllViews();
                }
                if (draggerListener != null) {
                    draggerListener.onDragStateChanged(expanded, finished);
                }

                // Only a finished drag reports the card stat with its opened flag; any other state
                // change counts as a cancel.
                if (finished) {
                    reportCardStat(expanded);
                    settings.markDragDone();
                } else {
                    settings.markDragCancelled();
                }
            }

            @Override
            public void onRefreshStateChanged(boolean idle, boolean refreshing) {
                // Leaving idle starts a new swing at once and reports the icon now shown.
                if (!idle) {
                    if (mHandler != null) {
                        mHandler.post(swingRunnable);
                    }
                    StatsReporter.reportValue(AdCardContainer.this.getContext(), "ds_dssk", currentIconKey, 1);
                }
                draggerIdle = idle;
                // Forwarded only while attached, since detach sets mHandler to null.
                if (draggerListener != null && mHandler != null) {
                    draggerListener.onRefreshStateChanged(idle, refreshing);
                }
            }

            @Override
            public void onDragFinished() {
                // Replays the card saved by addCard during animation; the pending fields are
                // cleared after the call, so one saved card is replayed at most once.
                if (pendingCardView != null && !TextUtils.isEmpty(pendingCardType)) {
                    addCard(pendingCardView, pendingCardType, pendingCardExpanded, pendingCardHideHeader);
                    pendingCardView = null;
                    pendingCardType = null;
                    pendingCardExpanded = false;
                    pendingCardHideHeader = false;
                } else {
                    if (Logger.DEBUG) {
                        Logger.info("AdCardContainer", "show cache card and card is null");
                    }
                }
            }

        });

        // Also recreated in onAttachedToWindow if a detach has cleared it.
        mHandler = new Handler(Looper.getMainLooper());

    }

    /**
     * LEFT mirrors the swing angles and moves the dragger and binder to the left edge, copying
     * each right margin into the left margin, with the line hanging that margin in from the left.
     * Any other side hangs the line the same margin in from the screen's right edge and leaves the
     * gravity as laid out. The angle list is a damped swing in degrees, e.g. 0, 8, -8, 0, 4, -2, 0
     * for LEFT.
     */
    public void setSlideSide(SlideSide side) {
        slideSide = side;
        if (slideSide == SlideSide.LEFT) {
            swingAngles = new float[]{0, 8, -8, 0, 4, -2, 0};
            lineStartX = getResources().getDimensionPixelSize(AppResources.DimenRes.duswipe_ad_card_line_margin_right);
            LayoutParams lp = (LayoutParams) dragger.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            lp.leftMargin = lp.rightMargin;
            dragger.setLayoutParams(lp);
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) binder.getLayoutParams();
            lp1.gravity = Gravity.LEFT;
            lp1.leftMargin = lp1.rightMargin;
            binder.setLayoutParams(lp1);
        } else {
            swingAngles = new float[]{0, -8, 8, 0, -4, 2, 0};
            lineStartX = DisplayUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(AppResources.DimenRes.duswipe_ad_card_line_margin_right);
        }
    }

    /**
     * Three outcomes: a free dragger gets false and nothing changes; an animating dragger has the
     * card stored as pending and true returned; otherwise the card is shown and laid out now. A
     * pending card replaces any earlier pending one.
     */
    public boolean addCard(View view, String type, boolean expanded, boolean hideHeader) {
        boolean success = false;

        if (dragger.isFree()) {
            if (Logger.DEBUG) {
                Logger.debug("AdCardContainer", "add card failed : Dragger is Free, type is " + type);
            }
        } else if (dragger.isAnimating()) {
            pendingCardView = view;
            pendingCardType = type;
            pendingCardExpanded = expanded;
            pendingCardHideHeader = hideHeader;

            success = true;
            if (Logger.DEBUG) {
                Logger.debug("AdCardContainer", "add card success : animating and wait, type is " + type);
            }
        } else {
            // The header hides for hideHeader or type "big" and shows for "wall"; any other type
            // leaves it as it was. type must be non-null on this path.
            if (hideHeader || type.equals("big")) {
                listHeader.setVisibility(GONE);
            } else if (type.equals("wall")) {
                listHeader.setVisibility(VISIBLE);
            }
            cardLayout.setVisibility(VISIBLE);
            // The container holds one card at a time, so the old one is removed first.
            cardContainer.removeAllViews();
            cardContainer.addView(view);
            success = true;
            if (Logger.DEBUG) {
                Logger.debug("AdCardContainer", "add card success, type is " + type);
            }

            layoutCard(expanded);
        }
        return success;
    }

    /**
     * Measures the card to learn its full height, caps the drag at that height, then places
     * things. Collapsed: the card sits above the top via a negative margin. Expanded: the dragger
     * is pushed down to hang below the card; for example height 600, swingLength 120 and refresh
     * distance 80 give a top margin of 640, and the change from the old margin is passed to the
     * dragger.
     */
    private void layoutCard(boolean expanded) {
        // UNSPECIFIED with size 0 lets the card report its full content height whatever this
        // view's size is.
        final int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        cardLayout.measure(widthSpec, heightSpec);
        adCardLayoutHeight = cardLayout.getMeasuredHeight();
        if (Logger.DEBUG) {
            Logger.debug("AdCardContainer", "ad card layout Measured Height:" + adCardLayoutHeight);
        }
        dragger.setDistanceYLimit(adCardLayoutHeight);
        //card layout is not opened, hide it
        if (!expanded) {
            FrameLayout.LayoutParams lp = (LayoutParams) cardLayout.getLayoutParams();
            lp.topMargin = -adCardLayoutHeight;
            cardLayout.setLayoutParams(lp);
        } else {
            //card layout is opened, show it
            LayoutParams draggerLayoutParams = (LayoutParams) dragger.getLayoutParams();
            int newTopMargin = adCardLayoutHeight + swingLength - dragger.getRefreshDistance();
            dragger.addDistance(newTopMargin - draggerLayoutParams.topMargin);
            draggerLayoutParams.topMargin = newTopMargin;
            dragger.setLayoutParams(draggerLayoutParams);
            // The line now starts at the card's bottom, matching an open card.
            dragDistance = adCardLayoutHeight;
        }
    }

    public void setDraggerListener(DraggerListener draggerListener) {
        this.draggerListener = draggerListener;
    }

    public void setDraggerFree(boolean free) {
        dragger.setFree(free);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The flag is set at once while the view changes are posted to the UI queue. The header is
     * hidden only if it was visible, and set INVISIBLE rather than GONE so stopLoading can tell it
     * was hidden here. The icon spins around its centre every 500 ms, repeating until
     * clearAnimation.
     */
    public void startLoading() {
        loading = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listHeader.getVisibility() == VISIBLE) {
                    listHeader.setVisibility(INVISIBLE);
                }
                loadingView.setVisibility(VISIBLE);
                cardContainer.setVisibility(INVISIBLE);

                RotateAnimation rotateAni = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAni.setFillAfter(true);
                rotateAni.setRepeatCount(Animation.INFINITE);
                rotateAni.setRepeatMode(Animation.RESTART);
                rotateAni.setDuration(500);
                rotateAni.setInterpolator(new LinearInterpolator());

                loadingIcon.setVisibility(VISIBLE);
                loadingText.setVisibility(VISIBLE);
                loadingIcon.startAnimation(rotateAni);
            }
        });
    }

    /**
     * Undoes startLoading on the UI queue; loading turns false only when this runnable runs.
     */
    public void stopLoading() {
        post(new Runnable() {
            @Override
            public void run() {
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(INVISIBLE);
                loadingIcon.setVisibility(INVISIBLE);

                // Only an INVISIBLE header is restored, so a header that addCard set GONE stays
                // hidden.
                if (listHeader.getVisibility() == INVISIBLE) {
                    listHeader.setVisibility(VISIBLE);
                }
                loadingView.setVisibility(GONE);
                cardContainer.setVisibility(VISIBLE);

                loading = false;
            }
        });
    }

    /**
     * Outside a swing the line end follows the dragger's laid-out top centre; during a swing the
     * animator has already set it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!swinging) {
            lineEndX = dragger.getLeft() + dragger.getWidth() / 2;
            lineEndY = dragger.getTop();
        }

        canvas.drawLine(lineStartX, dragDistance, lineEndX, lineEndY, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Kept current on each layout pass for centring and pivoting the dragger.
        draggerHalfWidth = dragger.getWidth() / 2;
    }

    /**
     * Raw coordinates are used so they can be compared with getLocationOnScreen. Returning true on
     * ACTION_DOWN claims the gesture so ACTION_UP reaches this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (draggerIdle) {
                    touchDownX = x;
                    touchDownY = y;

                    int location[] = new int[2];
                    cardContainer.getLocationOnScreen(location);

                    // A touch inside the card's bounds, edges included, is left to the children
                    // and the default handling.
                    if (!(touchDownX >= location[0] && touchDownX <= location[0] + cardContainer.getWidth()
                            && touchDownY >= location[1] && touchDownY <= location[1] + cardContainer.getHeight())) {
                        touchDownTime = SystemClock.elapsedRealtime();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap means the finger moved less than the touch slop on both axes and lifted
                // within the jump tap timeout; only then is the stat reported and slide disabled.
                if (Math.abs(x - touchDownX) < touchSlop && Math.abs(y - touchDownY) < touchSlop) {
                    if (SystemClock.elapsedRealtime() - touchDownTime <= ViewConfiguration.getJumpTapTimeout()) {
                        StatsReporter.reportValue(getContext(), "ds_acuk", "1", 1);
                        LazySwipeApp.getInstance().disableSlide(true);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // The first swing begins 800 ms after attach.
        mHandler.postDelayed(swingRunnable, 800);
        if (getChildCount() != 0) {
            setDraggerIcon(false);
        }
    }

    /**
     * Stops the pending swing and both animators and drops the handler; a later attach creates a
     * new handler and schedules a swing again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mHandler != null) {
            mHandler.removeCallbacks(swingRunnable);
            mHandler = null;
        }

        if (swingAnimator != null) {
            swingAnimator.cancel();
            swingAnimator = null;
        }

        if (flipAnimator != null) {
            flipAnimator.cancel();
            flipAnimator = null;
        }
    }

    /**
     * Animates linearly through swingAngles over 2500 ms, so the seven angles give six segments of
     * about 417 ms. Each frame places the dragger's top centre on a circle of radius swingLength
     * around (lineStartX, 0): at 8 degrees with length 120, x is lineStartX + 16 (120 times sin 8
     * is about 16.7) and y is 118. Rotating by -angle around the top centre tilts the icon along
     * the line.
     */
    private void startSwingAnimation() {
        swingAnimator = ValueAnimator.ofFloat(swingAngles);
        swingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float angle = (Float) valueAnimator.getAnimatedValue();

                double radians = Math.toRadians(angle);

                lineEndX = lineStartX + (int) (swingLength * Math.sin(radians));
                lineEndY = (int) (swingLength * Math.cos(radians));

                dragger.setX(lineEndX - draggerHalfWidth);
                dragger.setY(lineEndY);
                dragger.setPivotX(draggerHalfWidth);
                dragger.setPivotY(0);
                dragger.setRotation(-angle);
                invalidate();
            }
        });
        swingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                swinging = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a swing that runs to its end flips to the next icon; a cancelled one does
                // not.
                swinging = false;
                setDraggerIcon(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                swinging = false;
            }
        });
        swingAnimator.setDuration(2500);
        swingAnimator.setInterpolator(new LinearInterpolator());
        swingAnimator.start();
    }

    /**
     * The rest pose equals the swing at angle 0: centred on lineStartX at y = swingLength, with
     * any flip rotation cleared.
     */
    private void resetDraggerPosition() {
        dragger.setX(lineStartX - draggerHalfWidth);
        dragger.setY(swingLength);
        dragger.setRotation(0);
        dragger.setRotationY(0);
    }

    /**
     * The stored index is taken modulo the icon count, so it wraps: stored 5 with two icons gives
     * position 1, "bird". Without animation the icon is set now, the index advanced to 2 and the
     * stat reported; with animation the flip sets the icon and advances the index at its midpoint.
     */
    private void setDefaultDraggerIcon(boolean isAnimating) {
        int pos = settings.getIconIndex() % draggerIconResIds.length;
        final int resId = draggerIconResIds[pos];
        if (isAnimating) {
            flipDraggerIcon(getResources().getDrawable(resId), pos, true);
        } else {
            dragger.setImageResource(resId);
            settings.setIconIndex(pos + 1);
            StatsReporter.reportValue(AdCardContainer.this.getContext(), "ds_dssk", draggerIconNames[pos], 1);
        }
        currentIconKey = draggerIconNames[pos];
    }

    /**
     * Starting at the stored position, walks the stored list and drops entries that are empty, do
     * not split into exactly two parts, or whose expiry time is not after now. If any entry was
     * dropped, the list is written back. A built-in icon is used when no entry is valid or the
     * image cache lacks the chosen bitmap.
     */
    private void setDraggerIcon(boolean isAnimating) {
        // comma separated entries of the form "url|expireTimeMillis"
        String iconUrlStr = settings.getIconUrls();

        if (!TextUtils.isEmpty(iconUrlStr)) {
            String[] iconUrls;
            List<String> iconUrlList = new ArrayList<>();
            iconUrls = iconUrlStr.split(",");
            for (String iconUrl : iconUrls) {
                iconUrlList.add(iconUrl);
            }

            int pos = settings.getIconPosition();

            String[] iconInfo = null;
            long current = System.currentTimeMillis();

            boolean removed = false;
            while (true) {
                // Taken modulo on each pass because removal shrinks the list; after a removal the
                // same index names the next entry. For example, with entries a and b, position 1
                // and b expired, b is dropped and 1 % 1 selects a.
                pos = pos % iconUrlList.size();
                String url = iconUrlList.get(pos);

                if (TextUtils.isEmpty(url)) {
                    iconInfo = null;
                } else {
                    iconInfo = url.split("\\|");
                }

                if (iconInfo == null || iconInfo.length != 2 || TextUtils.isEmpty(iconInfo[0]) || TextUtils.isEmpty(iconInfo[1])
                        || Long.parseLong(iconInfo[1]) <= current) {
                    iconUrlList.remove(pos);
                    removed = true;
                    if (Logger.DEBUG) {
                        Logger.debug("AdCardContainer", "remove icon pos:" + pos);
                    }
                    if (iconUrlList.isEmpty()) {
                        iconInfo = null;
                        break;
                    }
                } else {
                    if (Logger.DEBUG) {
                        Logger.debug("AdCardContainer", "valid icon url :" + iconInfo[0]);
                    }
                    break;
                }
            }

            // Rejoins the remaining entries with commas.
            if (removed) {
                int size = iconUrlList.size();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    sb.append(iconUrlList.get(i));
                    if (i != size - 1) {
                        sb.append(",");
                    }
                    settings.setIconUrls(sb.toString());
                }
            }
            if (iconInfo == null) {
                if (Logger.DEBUG) {
                    Logger.debug("AdCardContainer", "can`t find valid icon urls");
                }
                setDefaultDraggerIcon(isAnimating);
                return;
            }

            LazySwipeApp app = LazySwipeApp.getInstance();
            Bitmap iconBmp = app.getImageCache().getBitmap(iconInfo[0]);
            if (iconBmp != null) {
                if (isAnimating) {
                    flipDraggerIcon(new BitmapDrawable(getResources(), iconBmp), pos, false);
                } else {
                    dragger.setImageBitmap(iconBmp);
                    // pos indexes the pruned list; storing pos + 1 makes the next call start at
                    // the following entry.
                    settings.setIconPosition(pos + 1);
                    StatsReporter.reportValue(AdCardContainer.this.getContext(), "ds_dssk", DeviceUtils.encodeKey(iconInfo[0]), 1);
                }

                currentIconKey = DeviceUtils.encodeKey(iconInfo[0]);
            } else {
                setDefaultDraggerIcon(isAnimating);
            }

        } else {
            if (Logger.DEBUG) {
                Logger.debug("AdCardContainer", "icon str is null");
            }
            setDefaultDraggerIcon(isAnimating);
        }
    }

    /**
     * Turns the dragger about its Y axis from 0 to 180 over 500 ms. On the first frame at or past
     * 90, where the icon is edge-on, it swaps the drawable, reports, and advances the matching
     * stored counter. Past 90 the rotation is 180 + y, ending at 360, so the new image faces front
     * unmirrored; for example y = 120 gives 300.
     */
    private void flipDraggerIcon(final Drawable targetDrawable, final int pos, final boolean isDefaultDrawable) {
        flipAnimator = ValueAnimator.ofFloat(0, 180);
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Starts at 0 for each new animator, so the swap runs once per flip.
            float previous;

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float y = (Float) animator.getAnimatedValue();

                if (y >= 90) {
                    if (previous < 90) {
                        dragger.setImageDrawable(targetDrawable);
                        StatsReporter.reportValue(AdCardContainer.this.getContext(),"ds_dc", "ds_dsisv", 1);
                        if(isDefaultDrawable){
                            settings.setIconIndex(pos + 1);
                        }else{
                            settings.setIconPosition(pos+1);
                        }
                    }
                    dragger.setRotationY(180 + y);
                } else {
                    dragger.setRotationY(y);
                }
                previous = y;
            }
        });
        flipAnimator.setDuration(500);
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnimator.start();
    }

    /**
     * Returns the measured card height that the hiding margin uses; 0 until layoutCard has run.
     */
    public int getAdCardLayoutInitY() {
        return adCardLayoutHeight;
    }

    /**
     * Sends a JSON stat with 1 for opened or 2 otherwise, the client id and the current icon key;
     * a JSONException is dropped so a failed report does not disturb the drag handling.
     */
    private void reportCardStat(boolean opened) {
        JSONObject json = new JSONObject();

        try {
            json.put("ds_acfk", opened ? 1 : 2);
            json.put("ds_dctk", AppUsageManager.getInstance().getClientId());
            json.put("ds_diuk", currentIconKey);
            StatsReporter.reportJson(getContext(), "ds_dck", json);
        } catch (JSONException ignored) {
        }
    }
}
