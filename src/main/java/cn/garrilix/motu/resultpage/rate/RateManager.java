/*
 * Singleton that puts up a full-screen system overlay prompting a store rating, with animated
 * stars, a bottom card and a pointing hand. show() posts message 1 to a main-looper Handler after
 * 400 ms. Message 1 builds and adds the window, registers a close-system-dialogs receiver and
 * schedules message 2 four seconds later. Message 2 removes the window, unregisters the receiver
 * and clears the hand and tip animations. hide() sends message 2 at once, and the home-key
 * receiver also calls it; the hidden flag lets it send only once until message 1 runs again.
 */
package cn.garrilix.motu.resultpage.rate;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.utils.DimensionUtils;
import cn.garrilix.motu.utils.DeepLinkSwitch;
import com.duapps.util.FontLoader;
import cn.garrilix.motu.utils.SystemUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.FloatEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.photo.beautycamera.R;

public class RateManager {

    private WindowManager mWindowManager;
    private LayoutParams windowParams;
    private LayoutInflater mInflater;
    private Context mAppContext;
    private View windowView;
    private TextView tipText;
    private ImageView handImage;
    private ImageView triTipImage;
    private LinearLayout bottomCard;
    private static RateManager instance;
    /**
     * windowShown is true from just before addView until message 2 begins removal. hidden records
     * whether hide() still has a message to send. handAnimated limits the hand wobble to one
     * replay per showing.
     */
    private boolean windowShown = false;
    private boolean hidden = true;
    private boolean handAnimated = false;

    /**
     * Hides the overlay only when the broadcast's reason extra equals "homekey". TextUtils.equals
     * returns false for a missing extra, so such broadcasts are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = arg1.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    hide();
                }
            }
        }
    };

    private final String reasonKey = "reason";
    private final String homeKeyValue = "homekey";
    IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    /**
     * Bound to the application's main looper, so both messages and their view work run on the main
     * thread whichever thread calls show or hide.
     */
    private Handler handler = new Handler(PhotoWonderApplication.getInstance().getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // show the overlay window
                case 1: {
                    // windowShown keeps a second overlay from being built while one is already up,
                    // so the view and receiver on screen stay the ones that message 2 removes.
                    if (!windowShown) {
                        // The receiver is registered on the application context, and message 2
                        // unregisters it through the same application instance.
                        mAppContext.registerReceiver(homeKeyReceiver, closeDialogFilter);
                        windowView = mInflater.inflate(R.layout.rate_recommend_window_layout, null);
                        tipText = (TextView) windowView.findViewById(R.id.rating_dialog_2_go_gp_tip);
                        tipText.setTypeface(FontLoader.getTypeface(1));
                        handImage = (ImageView) windowView.findViewById(R.id.gp_ratehand);
                        triTipImage = (ImageView) windowView.findViewById(R.id.gp_ratetritip);
                        bottomCard = (LinearLayout) windowView.findViewById(R.id.rate_bottom_card);
                        final GplayRatingStar starView = (GplayRatingStar) windowView.findViewById(R.id.star);
                        windowShown = true;
                        mWindowManager.addView(windowView, windowParams);
                        // The stars begin fading in 300 ms after the window is added and the hand
                        // wobbles after 400 ms, while the bottom card fades in right away.
                        starView.postDelayed(new Runnable() {
                            public void run() {
                                starView.animateStars();
                            }
                        }, 300);
                        fadeInView(bottomCard);
                        // Resetting the flag lets slideOutViews replay the wobble once for this
                        // showing.
                        handAnimated = false;
                        handImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wobbleHand(handImage);
                            }
                        }, 400);
                    }
                    setHidden(false);
                    // If message 2 is already pending, a repeated show keeps the earlier deadline
                    // instead of extending the time on screen; otherwise the overlay closes itself
                    // 4000 ms later.
                    if (!handler.hasMessages(2)) {
                        handler.sendEmptyMessageDelayed(2, 4000);
                    }
                    break;
                }
                // remove the overlay window
                case 2: {
                    // Requiring both the view and windowShown makes a second message 2 skip this
                    // removal step.
                    if (windowView != null && windowShown) {
                        windowShown = false;
                        // removeView is tried only on a view that still has a parent, and any
                        // exception is caught so the cleanup below still runs.
                        if (windowView.getParent() != null) {
                            try {
                                mWindowManager.removeView(windowView);
                            } catch (Exception e) {
                            }
                        }
                        windowView = null;
                    }
                    if (homeKeyReceiver != null) {
                        PhotoWonderApplication.getInstance().unregisterReceiver(homeKeyReceiver);
                        // With the field set to null, a later message 2 skips unregistering.
                        homeKeyReceiver = null;
                    }
                    if(handImage != null) {
                        handImage.clearAnimation();
                    }
                    if (triTipImage != null) {
                        triTipImage.clearAnimation();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Lazily creates the single instance under a class lock; the constructor reads the application
     * instance, so that must already exist.
     */
    public static RateManager getInstance() {
        synchronized (RateManager.class) {
            if (instance == null) {
                instance = new RateManager();
            }
        }
        return instance;
    }

    private RateManager() {
        mAppContext = PhotoWonderApplication.getInstance();
        mWindowManager = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new LayoutParams();
        // The window type is TYPE_SYSTEM_ALERT when SystemUtils.useSystemAlertWindow() returns
        // true and TYPE_TOAST otherwise.
        if (!SystemUtils.useSystemAlertWindow()) {
            windowParams.type = LayoutParams.TYPE_TOAST;
        } else {
            windowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        windowParams.width = LayoutParams.MATCH_PARENT;
        windowParams.height = LayoutParams.MATCH_PARENT;
        // These flags let key focus and touches go to whatever lies under the full-screen overlay.
        windowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
        windowParams.format = PixelFormat.RGBA_8888;
        mInflater = (LayoutInflater) mAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void show() {
        // Every call waits 400 ms, and several quick calls queue several message 1s. Only the
        // first builds the window, because windowShown is already true for the rest.
        handler.sendEmptyMessageDelayed(1, 400);
    }

    public void hide() {
        if(!hidden) {
            handler.sendEmptyMessage(2);
            setHidden(true);
        }
    }

    private void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private void fadeInView(View v) {
        ObjectAnimator fadeInName = ObjectAnimator.ofFloat(v,"alpha", new float[] {0.0f,1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInName);
        animatorSet.setDuration(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Makes the view visible, then over 500 ms moves it 3 px down while tilting it 10 degrees
     * about X and -10 about Y. When the wobble ends it shows the tip and passes both views to
     * slideOutViews.
     */
    private void wobbleHand(final View v) {
        v.setVisibility(View.VISIBLE);
        ObjectAnimator goOut = ObjectAnimator.ofFloat(v,"translationY",new float[]{0.0f,3.0f});
        ObjectAnimator rotateX = ObjectAnimator.ofFloat(v,"rotationX",new float[]{0.0f,10.0f});
        ObjectAnimator rotateY = ObjectAnimator.ofFloat(v,"rotationY",new float[]{0.0f,-10.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(goOut,rotateX,rotateY);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                triTipImage.setVisibility(View.VISIBLE);
                v.clearAnimation();
                slideOutViews(handImage,triTipImage);
            }
        });
        animatorSet.start();
    }

    private void slideOutViews(final View imageView, final View triImageView) {
        // If dpToPx returns 600 for 200 dp on a 1920-pixel-high display, windowHeight is 1320, so
        // the hand rises 1320 px and the tip 660 px.
        int offset200 =  DimensionUtils.dpToPx(PhotoWonderApplication.getInstance(), 200);
        int windowHeight = mWindowManager.getDefaultDisplay().getHeight() - offset200;
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageView, "alpha", new float[] {1.0f, 0.0f});
        ValueAnimator slideOut = ObjectAnimator.ofObject(imageView, "translationY", new FloatEvaluator(), new Object[] {
                0, -windowHeight});
        final ObjectAnimator triFadeOut = ObjectAnimator.ofFloat(triImageView, "alpha", new float[] {1.0f, 0.0f});
        ValueAnimator triSlideOut = ObjectAnimator.ofObject(triImageView, "translationY", new FloatEvaluator(), new Object[] {
                0, -windowHeight / 2});

        // The tip fades and rises in 300 ms, half the hand's 600 ms, over half the hand's
        // distance.
        triFadeOut.setDuration(300);
        triSlideOut.setDuration(300);
        fadeOut.setDuration(600);
        slideOut.setDuration(600);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOut, slideOut,triFadeOut,triSlideOut);
        animatorSet.start();
        // The set runs over later frames, so a listener added right after start() still receives
        // the end callback.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animator animator) {
                // When DeepLinkSwitch.isEnabled() is true, the hand's alpha is restored and the
                // wobble-and-slide cycle runs once more. handAnimated stops a third run, and with
                // the switch off the hand stays faded out.
                if (DeepLinkSwitch.isEnabled()) {
                    imageView.clearAnimation();
                    triImageView.clearAnimation();
                    if (!handAnimated) {
                        imageView.setAlpha(1.0f);
                        wobbleHand(handImage);
                        handAnimated = true;
                    }
                }
            }
        });
    }

}
