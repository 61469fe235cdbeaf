/*
 * Full-screen panel that shows the current blurred picture with a close button. When the ad switch
 * for the user's organic status is on, it loads a deblurring ad while a robot-and-cloud loading
 * animation plays. The context-only constructor inflates the layout and starts the load; the
 * constructors taking attributes only call the superclass. Ad callbacks reach the view through a
 * static forwarding listener that reads an AtomicReference, which onAttachedToWindow fills and
 * onDetachedFromWindow clears, so callbacks after detach are dropped. A loaded ad ends the
 * animation and slides a DeblurringAdView into the container, while an error or the animation
 * running out shows the network-error text.
 */
package cn.garrilix.motu.ad.blurredPic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.ScreenUtils;

import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.ad.AdError2;
import com.duapps.ad.AdListener;
import com.duapps.ad.AdLoader;
import com.photo.beautycamera.R;

public class DeblurringView extends FrameLayout {
    private ImageView blurredPic;
    private ImageView closeButton;
    private FrameLayout adContainer;
    
    private CloseListener closeListener;
    private DeblurringAdController adController;
    private AdListener adListener;
    /**
     * The forwarder delegates to whatever this holds; it is null after detach.
     */
    private final AtomicReference<AdListener> adListenerRef = new AtomicReference<AdListener>();
    
    private ImageView robotImage;
    private ImageView cloudImage1;
    private ImageView cloudImage2;
    private TextView loadingText;
    private AnimatorSet robotAnimatorSet;
    
    private float robotTranslateX;//对架子上机器人图片在水平方向上的位移
    private float cloudTranslateX;//对云彩图片在水平方向上的位移

    private Context mContext;
    private View mView;
    
    /**
     * With the switch off, no ad is requested and no animation is started; the robot area is only
     * made visible.
     */
    public DeblurringView(Context context) {
        super(context);
        mContext = context;
        initView();
        boolean isOrganic = AppPrefs.isOrganUser();
        if (BlurredPicPrefs.getAdSwitch(isOrganic)) {
            loadAd();
        } else {
            robotArea.setVisibility(VISIBLE);
        }
    }

    public DeblurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeblurringView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(CloseListener listener) {
        closeListener = listener;
    }
    
    public interface CloseListener {
        void onClose();
    }
    
    /**
     * createAnimators must run first because onAdLoaded reads robotAnimatorSet, and a callback
     * arriving while it was null would throw.
     */
    private void loadAd() {
        createAnimators();
        robotAnimatorSet.start();
        adController = DeblurringAdController.getInstance();
        adListener = new AdListener() {
            @Override
            public void onError(AdLoader adLoader, AdError2 adError) {
                // Shows the same network-error text as the animator set's end listener; the
                // animation keeps running.
                loadingText.setText(DeblurringView.this.getResources().
                                getString(R.string.collage_homepage_blurimage_networkerror));
                loadingText.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAdLoaded(AdLoader adLoader) {
                // end() fires the set's end listener, which shows the error text, so the text is
                // hidden only after end(); in the reverse order the error text would stay visible
                // over the ad.
                if (robotAnimatorSet.isRunning()) {
                    robotAnimatorSet.end();
                    robotArea.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                }
                
                // The card is built from the loader's cached ad at the moment of the callback.
                final BaseCardView adView = new DeblurringAdView(mContext,
                        adLoader.getCachedAd());
                // Posting defers the swap to the view's message queue. Earlier cards are removed
                // so the container holds one ad, which slides up from the screen height over 300
                // ms.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        adContainer.removeAllViews();
                        TranslateAnimation animation = new TranslateAnimation(0, 0,
                                ScreenUtils.getScreenHeight(mContext), 0);
                        animation.setDuration(300);
                        adView.setAnimation(animation);
                        adContainer.addView(adView);
                        adContainer.postInvalidate();
                    }
                });
            }
            
            @Override
            public void onClick(AdLoader adLoader) {
                
            }
        };
        // Set before the request so its callbacks find a target even before the view is attached.
        adListenerRef.set(adListener);
        adController.loadAd(forward(adListenerRef));
    }

    /**
     * Declared static, so the returned listener refers only to ref and not to the view; once ref
     * is cleared, each callback does nothing.
     */
    private static AdListener forward(final AtomicReference<AdListener> ref) {
        return new AdListener() {
            @Override
            public void onError(AdLoader adLoader, AdError2 adError) {
                AdListener target = ref.get();
                if (target != null) {
                    target.onError(adLoader, adError);
                }
            }

            @Override
            public void onAdLoaded(AdLoader adLoader) {
                AdListener target = ref.get();
                if (target != null) {
                    target.onAdLoaded(adLoader);
                }
            }

            @Override
            public void onClick(AdLoader adLoader) {
                AdListener target = ref.get();
                if (target != null) {
                    target.onClick(adLoader);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the real listener when the view is attached again, for example after being
        // removed and re-added.
        adListenerRef.set(adListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        adListenerRef.set(null);
    }
    
    private void initView() {
        mView = View.inflate(mContext, R.layout.collage_ad_deblurring_view, this);
        blurredPic = (ImageView) mView.findViewById(R.id.deblurring_pic);
        blurredPic.setImageBitmap(BlurredPicManager.getInstance().getCurrentBitmap());
        // The picture slides up by the screen height minus the image height over 300 ms; for
        // example, 1920 - 600 = 1320 px.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                ScreenUtils.getScreenHeight(mContext)
                        - getResources().getDimensionPixelOffset(R.dimen.blurred_image_height), 0);
        animation.setDuration(300);
        blurredPic.setAnimation(animation);
        animation.start();
        closeButton = (ImageView) mView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose runs at most once, because the listener is cleared after the first tap
                // and further taps do nothing.
                if (closeListener != null) {
                    closeListener.onClose();
                    closeListener = null;
                }
            }
        });
        adContainer = (FrameLayout) mView.findViewById(R.id.deblurring_ad_container);
        robotImage = (ImageView) mView.findViewById(R.id.robot);
        cloudImage1 = (ImageView) mView.findViewById(R.id.robot_cloud1);
        cloudImage2 = (ImageView) mView.findViewById(R.id.robot_cloud2);
        robotArea = (ViewGroup) mView.findViewById(R.id.robot_area);
        loadingText = (TextView) mView.findViewById(R.id.loading_text);
    }

    private ViewGroup robotArea;

    /**
     * Builds a 6000 ms loading sequence. redRobot moves the robot from the centre of the area
     * ((areaWidth - robotWidth) / 2, e.g. (300 - 100) / 2 = 100) off the left edge in 1200 ms.
     * Then redRobot1 runs twice, each 2400 ms pass going from areaWidth + robotWidth to
     * -robotWidth, for 1200 + 2 * 2400 = 6000 ms. cloudRun lasts 1200 * 5 = 6000 ms, ending with
     * the set.
     */
    private void createAnimators() {
        int areaWidth = getResources().getDimensionPixelOffset(R.dimen.trigger_loading_area_width);
        // Each drawable is decoded only to read its pixel width.
        final int robotWidth = BitmapFactory.decodeResource(getResources(), R.drawable.deblurring_robot).getWidth();
        final int cloudWidth = BitmapFactory.decodeResource(getResources(), R.drawable.deblurring_cloud).getWidth();
        ValueAnimator redRobot = ValueAnimator.ofFloat((areaWidth - robotWidth) / 2, - robotWidth);
        redRobot.setDuration(1200);
        redRobot.setInterpolator(new LinearInterpolator());
        redRobot.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                robotTranslateX = (Float) animation.getAnimatedValue();
                robotImage.setTranslationX(robotTranslateX);
            }
        });

        ValueAnimator redRobot1 = ValueAnimator.ofFloat(areaWidth + robotWidth, - robotWidth);
        redRobot1.setDuration(1200 * 2);
        redRobot1.setRepeatCount(1);
        redRobot1.setInterpolator(new LinearInterpolator());
        redRobot1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                robotTranslateX = (Float) animation.getAnimatedValue();
                robotImage.setTranslationX(robotTranslateX);
            }
        });

        ValueAnimator cloudRun = ValueAnimator.ofFloat(0, cloudWidth + 10);
        cloudRun.setDuration(1200 * 5);
        cloudRun.setInterpolator(new LinearInterpolator());
        cloudRun.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cloudTranslateX = (Float) animation.getAnimatedValue();
                cloudImage1.setTranslationX(cloudTranslateX);
                // cloud2 trails cloud1 by cloudWidth + 10, leaving a 10 px gap; at the end cloud2
                // reaches 0, where cloud1 started.
                cloudImage2.setTranslationX(cloudTranslateX - cloudWidth - 10);
            }
        });
        robotAnimatorSet = new AnimatorSet();
        // Fires when the whole set ends, whether it ran its 6000 ms or end() was called, and shows
        // the network-error text.
        robotAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                loadingText.setText(DeblurringView.this.getResources().
                        getString(R.string.collage_homepage_blurimage_networkerror));
                loadingText.setVisibility(View.VISIBLE);
            }
        });
        // In AnimatorSet.Builder every call is relative to the played animator, so cloudRun starts
        // together with redRobot and redRobot1 starts when redRobot ends.
        robotAnimatorSet.play(redRobot).before(redRobot1).with(cloudRun);
    }
}
