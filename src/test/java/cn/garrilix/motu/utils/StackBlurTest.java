package cn.garrilix.motu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StackBlurTest {

    @Test
    public void spreadsALightSpotEvenlyAndLeavesTheSourceAlone() {
        Bitmap src = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        src.setPixel(10, 10, Color.WHITE);

        Bitmap out = StackBlur.blur(src, 3);

        assertEquals(Color.WHITE, src.getPixel(10, 10));
        int center = Color.red(out.getPixel(10, 10));
        assertTrue(center > 0 && center < 255);
        // symmetric around the spot, fading outwards, nothing beyond the radius
        assertEquals(out.getPixel(8, 10), out.getPixel(12, 10));
        assertEquals(out.getPixel(10, 8), out.getPixel(10, 12));
        assertTrue(Color.red(out.getPixel(11, 10)) < center);
        assertTrue(Color.red(out.getPixel(13, 10)) <= Color.red(out.getPixel(12, 10)));
        assertEquals(0, Color.red(out.getPixel(14, 10)));
        assertEquals(Color.red(out.getPixel(10, 10)), Color.blue(out.getPixel(10, 10)));
        assertEquals(255, Color.alpha(out.getPixel(0, 0)));
    }
}
