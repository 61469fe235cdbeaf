/*
 * Builds the charging lock screen from one inflated layout: clock, date, charge status with
 * remaining time, slide hint, cleaning animation and info area. onFinishInflate looks up the child
 * views, shows the battery monitor's current status and restarts the slide hint shortly
 * afterwards. startClock begins a once-a-second refresh on mHandler, and onDestroy releases the
 * hint and clears that handler. startCleaning shows the ChargeCleanView; when it reports finished,
 * the info area fades in and the AnimationCompleteListener is told. Touches drag the whole view
 * horizontally, never left of x 0, unless dragging is turned off.
 */
package com.daldato.lockscreen.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.daldato.lockscreen.ChargeSettings;
import com.daldato.lockscreen.ChargeTimeUtils;
import com.daldato.lockscreen.R;
import com.daldato.lockscreen.util.BatteryMonitor;
import com.daldato.lockscreen.util.DebugLog;
import com.daldato.lockscreen.util.StatsReporter;

import java.util.Calendar;
import java.util.List;

public class HealthChargeSlideView extends LinearLayout implements BatteryMonitor.BatteryListener {
    /**
     * Called once the info-area fade-in started by the cleaning flow has ended.
     */
    public interface AnimationCompleteListener {
        void onAnimationComplete();
    }

    /**
     * Tied to the constructing thread's looper; the clock loop and the delayed hint restart both
     * run on it, so one removeCallbacksAndMessages in onDestroy cancels both.
     */
    private Handler mHandler = new Handler();

    private TextView currentTimeView;
    private TextView weekDayView;
    private TextView chargeStatusView;
    private SlideUnlockHintView slideUnlockHint;
    private DxDigitalTimeDisplay chargeTimeLeftView;
    private ChargeCleanView chargeCleanView;
    private LockScreenDrawerView drawerView;
    private InfoAreaView infoAreaView;
    private TextView lockScreenLabel;

    private AnimationCompleteListener animationCompleteListener;

    private Context mContext;

    private ImageView chargingImageView;

    private float touchDownX;

    /**
     * in order to temporarily keep screen on
     */
    private PowerManager.WakeLock wakeLock;

    private long fastChargingSavedTime = 0;

    /**
     * onTouchEvent handles drags itself only while useTouchInside and canDrag are both true.
     */
    private boolean useTouchInside = true;
    private boolean canDrag = true;

    /**
     * Together these make onInterceptTouchEvent keep touches from the children from startCleaning
     * until the info-area fade-in ends.
     */
    private boolean cleanStarted = false;
    private boolean infoAreaShown = false;

    public HealthChargeSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    public HealthChargeSlideView(Context context) {
        super(context);
        init(context);
        // Must be set before the onFinishInflate call below, because initViews passes mContext to
        // FontUtils and ChargeSettings.
        mContext = context;
        // Not inflated from XML, so onFinishInflate is not called by the framework.
        onFinishInflate();
    }

    private void init(Context context) {
        inflate(context, R.layout.lock_screen_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();

        // Posting through mHandler means onDestroy also cancels this restart if it comes before
        // the 200 ms have passed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideUnlockHint.stop();
                slideUnlockHint.start();
            }
        }, 200);
    }

    @SuppressLint("NewApi")
    private void initViews() {
        currentTimeView = (TextView) findViewById(R.id.lock_screen_current_time);
        currentTimeView.setTypeface(FontUtils.getTypeface(mContext, 2));

        weekDayView = (TextView) findViewById(R.id.lock_screen_week_day);
        weekDayView.setTypeface(FontUtils.getTypeface(mContext, 1));
        // The date is set once here; unlike the time, no loop updates it.
        weekDayView.setText(getWeekDayMonth());

        chargingImageView = (ImageView) findViewById(R.id.Lock_screen_charging_image);
        chargeStatusView = (TextView) findViewById(R.id.lock_screen_charge_status);
        chargeStatusView.setTextColor(Color.WHITE);
        chargeStatusView.setTypeface(FontUtils.getTypeface(mContext, 1));
        slideUnlockHint = (SlideUnlockHintView) findViewById(R.id.lock_screen_bottom_slide);
        lockScreenLabel = (TextView) findViewById(R.id.lock_screen_label);
        lockScreenLabel.setTypeface(FontUtils.getTypeface(mContext, 1));
        // The label's visibility follows the stored setting read at inflation only.
        boolean isShowLable = ChargeSettings.getInstance(mContext).isLockLabelEnabled();
        lockScreenLabel.setVisibility(isShowLable ? VISIBLE : GONE);

        chargeTimeLeftView = (DxDigitalTimeDisplay) findViewById(R.id.lock_screen_charge_time_left);
        int color = getResources().getColor(R.color.lock_screen_digital_time_text_color);
        chargeTimeLeftView.setTextColor(color);

        chargeCleanView = (ChargeCleanView) findViewById(R.id.charge_clean_view);

        drawerView = (LockScreenDrawerView) findViewById(R.id.lock_screen_ads_area_drawer);

        infoAreaView = (InfoAreaView) findViewById(R.id.lock_screen_info_area_view);

        // Fills the charge area from the monitor's last status; if there is none yet, the views
        // keep their layout state until updateChargeStatus is called.
        BatteryMonitor monitor = BatteryMonitor.getInstance(getContext());
        BatteryMonitor.BatteryStatus status = monitor.getCurrentStatus();
        if (status != null) {
            updateChargeStatus(status);
        }
    }

    public void setLockScreenLabel(String label) {
        lockScreenLabel.setText(label);
    }

    /**
     * Formats a zero-padded 24-hour time, so 9:05 becomes "09:05", then schedules itself again in
     * one second. Each startClock call therefore starts its own chain of repeats.
     */
    protected void updateTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        String time = String.format("%02d:%02d", hour, min);

        currentTimeView.setText(time);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTime();
            }
        }, 1000);
    }

    public void startClock() {
        updateTime();
    }

    /**
     * A null token removes every pending callback and message on mHandler, which stops the clock
     * loop and any pending hint restart.
     */
    public void onDestroy() {
        slideUnlockHint.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateChargeStatus(BatteryMonitor.BatteryStatus status) {
        if (status == null) {
            return;
        }

        final int percent = status.percent;
        final int plugType = status.plugType;

        Runnable realUpdater = new Runnable() {
            @Override
            public void run() {
                // plugType 0 means unplugged, and the three charge views become INVISIBLE but keep
                // their space. When plugged, 100% or more shows the completion text and hides the
                // time; below that the remaining time is shown.
                if (plugType != 0) {
                    if (percent >= 100) {
                        chargeStatusView.setText(R.string.charging_screen_charging_complete);
                        chargeTimeLeftView.setVisibility(View.GONE);

                        // A positive stored count is reset to 0 and one stats event is reported,
                        // so repeated full-battery updates report only once until the count is
                        // raised again.
                        if (ChargeSettings.getInstance(mContext).getCompleteCount() > 0) {
                            ChargeSettings.getInstance(mContext).setCompleteCount(0);
                            StatsReporter.report(mContext.getApplicationContext(), "ls_g",
                                "ls_t_c", 1);
                        }
                    } else {
                        chargeTimeLeftView.setVisibility(View.VISIBLE);
                        long remaining = ChargeTimeUtils.getRemainingChargeTime(mContext);
                        // -1 is shown as 0 h 0 min; other values are treated as seconds, narrowed
                        // to int.
                        if (remaining == -1) {
                            chargeTimeLeftView.setDisplayTime(0, 0);
                        } else {
                            chargeTimeLeftView.setRemainingSeconds((int) remaining);
                        }
                        chargeStatusView
                            .setText(R.string.battery_info_remaining_charging_time);
                    }
                    chargeStatusView.setVisibility(VISIBLE);
                    chargingImageView.setVisibility(VISIBLE);
                } else {
                    chargeStatusView.setVisibility(INVISIBLE);
                    chargeTimeLeftView.setVisibility(INVISIBLE);
                    chargingImageView.setVisibility(INVISIBLE);
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            realUpdater.run();
        } else {
            post(realUpdater);
        }
    }

    /**
     * Joins the locale-formatted weekday, a comma and space, and the date with an abbreviated
     * month, all from one timestamp.
     */
    public String getWeekDayMonth() {
        String data;
        long d = System.currentTimeMillis();
        String date = DateUtils
            .formatDateTime(mContext, d, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH);

        data = DateUtils
            .formatDateTime(mContext, d, DateUtils.FORMAT_SHOW_WEEKDAY)
            + ", " + date;

        DebugLog.log("View", data);
        return data;
    }

    private void clearPendingState() {
    }

    public void setFastChargingSavedTime(long time) {
        fastChargingSavedTime = time;
    }

    /**
     * Keeps the screen on, marks cleaning as started so children stop getting touches, and shows
     * the clean view. The finish callback hides it and fades in the info area, whatever
     * goToCharging says.
     */
    public void startCleaning() {
        setKeepScreenOn(getContext(), true);

        clearPendingState();

        cleanStarted = true;
        chargeCleanView.setVisibility(View.VISIBLE);
        chargeCleanView.setCleanFinishedListener(new ChargeCleanView.CleanFinishedListener() {
            @Override
            public void onFinished(boolean goToCharging) {
                chargeCleanView.setVisibility(View.GONE);
                showInfoArea();
            }
        });

        chargeCleanView.setStatus(ChargeCleanView.Status.INIT);
    }

    public void setCleanDrawables(List<Drawable> drawables) {
        chargeCleanView.setDrawables(drawables);
    }

    public void setUseTouchInside(boolean useTouchInside) {
        this.useTouchInside = useTouchInside;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Don't let children receive touch events while cleaning.
        if (cleanStarted && !infoAreaShown) {
            // Returning true sends the rest of the gesture to this view's onTouchEvent instead of
            // the children.
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps later MOVE events coming to this view.
        if (useTouchInside && canDrag) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A rightward drag follows the finger. A leftward one sets translation to
                    // minus the current x; with the view at left 0 after a right drag of 80 px,
                    // that gives -80, which the clamp below turns back to x 0.
                    float delta = event.getRawX() - touchDownX;
                    if (delta < 0) {
                        ViewHelper.setTranslationX(this, -ViewHelper.getX(this));
                    } else {
                        ViewHelper.setTranslationX(this, delta);
                    }

                    // Keeps the view from moving left of its parent's left edge.
                    if (ViewHelper.getX(this) < 0) {
                        ViewHelper.setX(this, 0);
                    }
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void showInfoArea() {
        infoAreaView.setVisibility(View.VISIBLE);
        // Alpha is set to 0 before start, so the now-visible area doesn't draw at full opacity
        // before the first animation frame.
        ViewHelper.setAlpha(infoAreaView, 0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(infoAreaView, "alpha", 0, 1);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // infoAreaShown stays false during the fade, so touches stay intercepted; at the
                // end it turns true, the wake lock is let go and the listener is called.
                infoAreaShown = false;
                drawerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                infoAreaShown = true;
                setKeepScreenOn(getContext(), false);

                if (animationCompleteListener != null) {
                    animationCompleteListener.onAnimationComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * on=true takes a bright-screen wake lock and posts its release in 10 seconds as an upper
     * limit; on=false releases it at once. Both paths release only if it is held and then null the
     * field, so whichever runs second does nothing. Exceptions are printed only when
     * DebugLog.DEBUG is set.
     */
    private void setKeepScreenOn(Context context, boolean on) {
        if (on) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            try {
                // ON_AFTER_RELEASE makes the release count as user activity, so the screen stays
                // on a little longer afterwards.
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "LockScreen ==KeepScreenOn==");
                wakeLock.acquire();

                // Goes through the view's own post queue, not mHandler.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wakeLock != null && wakeLock.isHeld()) {
                            try {
                                wakeLock.release();
                                wakeLock = null;
                            } catch (Exception e) {
                                if (DebugLog.DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, 10 * 1000);
            } catch (Exception e) {
                if (DebugLog.DEBUG) {
                    e.printStackTrace();
                }
            }
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                    wakeLock = null;
                } catch (Exception e) {
                    if (DebugLog.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public ChargeCleanView.Status getChargeCleanViewStatus() {
        return chargeCleanView.getStatus();
    }

    public void setAnimationCompleteListener(AnimationCompleteListener animationCompleteListener) {
        this.animationCompleteListener = animationCompleteListener;
    }
}
