/*
 * Displays a countdown of numbered images inside a frame layout, one step per second, then hides
 * itself and tells a listener that the count reached zero. showCount draws the frame for a count,
 * optionally restarts an animation and plays a sound, and posts a delayed message whose arg1 is
 * the next lower count. CountDownHandler feeds that message back into showCount, so the chain runs
 * down to zero. The image view is looked up in onFinishInflate, so counting and setPortrait rely
 * on inflation having finished first.
 */
package cn.garrilix.camera.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cn.garrilix.lib.IoUtils;
import cn.garrilix.lib.WeakHandler;

import com.photo.beautycamera.R;

import java.io.IOException;

/**
 * 倒计时view
 */
public class CountDownView extends FrameLayout {

    /**
     * Holds only three frames, so showCount accepts counts 0 to 3 and any higher start is silently
     * ignored; frame for count n is at index n - 1.
     */
    private static int[] countdownImages = {R.drawable.img_countdown_one, R.drawable.img_countdown_two, R.drawable.img_countdown_three};

    private RotateImageView countdownImage;
    private Animation countdownAnimation;

    /**
     * Count now on screen; each delayed step is built from it and carries currentCount - 1.
     */
    private volatile int currentCount = 0;

    private boolean animationEnabled;
    private boolean soundEnabled;

    private SoundPool soundPool;
    private int soundId;

    private CountDownFinishedListener countDownFinishedListener;

    private final Handler mHandler = new CountDownHandler(this);

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countdownAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_countdown);

        // One stream at a time, on the music stream; if the asset cannot be opened, the stack
        // trace is printed and soundId stays 0.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        AssetFileDescriptor fd = null;
        try {
            fd = context.getResources().getAssets().openFd("raw/countdown.ogg");
            soundId = soundPool.load(fd, 1);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so the descriptor is released whether loading succeeded
            // or threw.
            IoUtils.closeQuietly(fd);
        }
    }

    public void setCountDownFinishedListener(CountDownFinishedListener listener) {
        countDownFinishedListener = listener;
    }

    public interface CountDownFinishedListener {
        /**
         * 倒计时结束监听器
         */
        void onCountDownFinished();
    }

    private void showCount(int count) {
        // Out-of-range counts return before any state changes, so no message is posted and the
        // chain stops.
        if (count < 0 || count > countdownImages.length) {
            return;
        }

        currentCount = count;


        // Zero is the last step: no further message is posted, and the view is hidden and its
        // image cleared before the listener runs.
        if (count == 0) {//倒计时结束
            setVisibility(GONE);
            countdownImage.setImageDrawable(null);
            if (countDownFinishedListener != null) {
                countDownFinishedListener.onCountDownFinished();
            }
        } else {//倒计时进行中
            int resId = countdownImages[count - 1];
            countdownImage.setImageResource(resId);
            if (animationEnabled) {

                // Resetting and clearing first makes each frame replay the animation from its
                // start instead of continuing the previous run.
                countdownAnimation.reset();
                countdownImage.clearAnimation();
                countdownImage.startAnimation(countdownAnimation);
            }

            if (soundEnabled && count <= 3) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }

            // Example: count 3 shows frame three and posts 2 after 1000 ms, which posts 1, which
            // posts 0, so three frames show for about a second each before the view hides.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = currentCount - 1;
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countdownImage = (RotateImageView) findViewById(R.id.rotiv_countdown);
    }

    public void setPortrait(boolean portrait) {
        if (!portrait) {
            // Landscape applies rotate direction 3; portrait leaves the current direction
            // unchanged.
            countdownImage.setRotateDirection(3);
        }
    }

    public void setDirection(int direction) {
        if (countdownImage != null) {
            countdownImage.setRotateDirection(direction);
        }
    }

    private class CountDownHandler extends WeakHandler<CountDownView> {

        public CountDownHandler(CountDownView ref) {
            super(ref);
        }

        @Override
        protected void handleMessage(CountDownView countDownView, Message msg) {
            switch (msg.what) {
                case 1:
                    countDownView.showCount(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }
}
