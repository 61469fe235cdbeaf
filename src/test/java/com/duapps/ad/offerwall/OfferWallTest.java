package com.duapps.ad.offerwall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldato.ad.res.R;
import com.duapps.ad.offerwall.ui.OfferWallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferWallTest {

    @Test
    public void offerWallWithNoFillFromEitherSourceShowsItsEmptyMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfferWallView wall = new OfferWallView(activity, 10119);
        activity.setContentView(wall);
        ProgressBar loading = null;
        TextView empty = null;
        for (int i = 0; i < wall.getChildCount(); i++) {
            View child = wall.getChildAt(i);
            if (child instanceof ProgressBar) {
                loading = (ProgressBar) child;
            } else if (child instanceof TextView) {
                empty = (TextView) child;
            }
        }
        assertEquals(View.VISIBLE, loading.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.offerwall_empty), empty.getText().toString());
    }
}
