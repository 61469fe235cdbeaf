/*
 * Plays a star particle animation: a stream of stars whose emitter climbs from near the bottom
 * right along a cosine path, followed by a one-shot burst. initActivity must be called before
 * startAnimation, since it supplies the activity and screen size that both particle systems use.
 * startAnimation notifies the listener, builds and starts the stream, and runs a 1.3 s countdown
 * that moves the emitter every 40 ms; when it ends it stops the stream, notifies finish and fires
 * the burst. stopAnimation needs a prior startAnimation, because it uses the stream and the timer
 * without a null check.
 */
package cn.garrilix.camera.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import cn.garrilix.gpucamera.Particle.modifiers.ParticleConfig;
import cn.garrilix.gpucamera.Particle.system.ParticleSystem;

import com.photo.beautycamera.R;

public class StarsAnimView extends FrameLayout {

    public interface AnimationListener {
        public void finish();

        public void start();
    }

    /**
     * Created on the first start and reused; its callbacks read the starsParticles field, which is
     * rebuilt on each start, so they always drive the newest stream.
     */
    private CountDownTimer timer = null;
    private Activity mActivity;

    private int currentY;
    private ParticleSystem starsParticles;
    private ParticleSystem burstParticles;
    private AnimationListener listener;

    private int screenWidth;
    private int screenHeight;

    public StarsAnimView(Context context) {
        super(context);
    }

    public StarsAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarsAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StarsAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void initActivity(Activity activity) {
        mActivity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Builds a new stream on every start, discarding the previous system.
     */
    private void initParticles(final Activity activity) {

        starsParticles = new ParticleSystem(activity, 400, R.drawable.star, 800)
                .setSpeedRange(0.1f, 0.5f)
                .setSpeedModuleAndAngleRange(0.07f, 0.08f, 0, 180)
                .setRotationSpeedRange(90, 180)
                .addModifier(new ParticleConfig(190, 50, 50, 0, 600, 600, 600));
    }

    public void startAnimation() {
        if (listener != null) {
            listener.start();
        }

        initParticles(mActivity);

        // Starts 100 px above the bottom, matching the first emit point.
        currentY = screenHeight - 100;
        starsParticles.emit(screenWidth - 100, screenHeight - 100, 150);

        if (timer == null) {
            timer = new CountDownTimer(1300, 40) {

                @Override
                public void onTick(long millisUntilFinished) {

                    if (currentY > 0) {
                        // 沿余弦曲线向上移动发射点
                        int nowX = (int) (screenWidth * (1 + 0.8 * Math.cos(currentY * 3 * Math.PI / screenHeight)) / 2);

                        starsParticles.updateEmitPoint(nowX, currentY);
                        // Each tick climbs height/20, so from height - 100 the emitter reaches the
                        // top within 20 ticks, about 0.8 s, and then stops emitting for the rest
                        // of the countdown.
                        currentY -= screenHeight / 20;
                    } else {
                        starsParticles.stopEmitting();
                    }
                }

                @Override
                public void onFinish() {

                    starsParticles.stopEmitting();

                    if (listener != null) {
                        listener.finish();
                    }

                    // A new burst system is made on each finish, replacing the previous one, and
                    // fired once from this view.
                    burstParticles = new ParticleSystem(mActivity, 150, R.drawable.star, 700);
                    burstParticles.setSpeedRange(0.3f, 0.5f);
                    burstParticles.setScaleRange(0.01f, 0.7f);
                    burstParticles.setRotationSpeedRange(90, 180);
                    burstParticles.addModifier(new ParticleConfig(50, 200, 50, 0, 300, 200, 700, new DecelerateInterpolator()));

                    burstParticles.oneShot(StarsAnimView.this, 100);
                }
            }.start();
        } else {
            timer.start();
        }
    }

    public void stopAnimation() {
        starsParticles.stopEmitting();
        // The burst exists only after some countdown has finished.
        if (burstParticles != null) {
            burstParticles.stopEmitting();
        }
        timer.cancel();
    }
}
