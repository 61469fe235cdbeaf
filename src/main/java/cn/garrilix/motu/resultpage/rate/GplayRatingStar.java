/*
 * Builds a row of five stars from its own layout. It stores the five star views once inflation
 * finishes, and animateStars fades each star from transparent to opaque. The lookup in
 * onFinishInflate must have run before animateStars, because the animators target the stored
 * views.
 */
package cn.garrilix.motu.resultpage.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.daldato.library.dxbase.LooperProvider;
import com.photo.beautycamera.R;

public class GplayRatingStar extends LinearLayout {
    /**
     * Slots 0 through 4 hold star_1 through star_5 in order, and both arrays have five slots to
     * match the loops below.
     */
    private View[] starViews = new View[5];
    private ObjectAnimator[] starAnimators = new ObjectAnimator[5];

    public GplayRatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gpguide_ratestar, this);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        starViews[0] = findViewById(R.id.star_1);
        starViews[1] = findViewById(R.id.star_2);
        starViews[2] = findViewById(R.id.star_3);
        starViews[3] = findViewById(R.id.star_4);
        starViews[4] = findViewById(R.id.star_5);
    }

    public void animateStars() {
        // The per-star objects are stored before the runnable is handed to LooperProvider.postToMain, because the
        // runnable reads them back from starAnimators.
        for (int i = 0; i < 5; i++) {
            starAnimators[i] = ObjectAnimator.ofFloat(starViews[i], "alpha",
                    new float[] {0.0f, 1.0f});
        }

        LooperProvider.postToMain(new Runnable() {
            public void run() {
                for (int i = 0; i < 5; i++) {
                    starViews[i].setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(starAnimators[i]);
                    // Each star gets its own set, so all five 800 ms fades start together rather
                    // than one after another.
                    animatorSet.setDuration(800).start();
                }
            }
        });
    }
}
