package cn.garrilix.lib.filters.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.motu.AppTestSupport;
import cn.garrilix.motu.effectlib.EffectManager;
import jp.co.cyberagent.android.gpuimage.a.FilterFactory;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OneKeyFiltersTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = AppTestSupport.boot();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.end();
    }

    /** Red in the middle, cyan (the opposite hue) around it. */
    private static Bitmap picture() {
        // 30×30 picture: the loop paints 10×10 = 100 red pixels in the centre and leaves 800 cyan
        // ones, so each filter gets both hues and a sharp edge.
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        for (int x = 10; x < 20; x++) {
            for (int y = 10; y < 20; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    /** The editor creates one-key filters by class name; each filters the picture in place. */
    @Test
    public void oneKeyFiltersCreatedByNameFilterThePictureInPlace() {
        // Each name is passed as it stands. createEffect must map it to a OneKeyFilter, and the
        // name is the assertion message when that fails.
        String[] names = {"BanLan", "ChenGuang", "ChuanYue", "DanSeZi", "DanYa", "DianaPath", "DuShi",
                "EffectSmoothSkinAuto", "FenNen"};
        for (String name : names) {
            Object filter = EffectManager.createEffect(name, null);
            assertTrue(name, filter instanceof OneKeyFilter);
            Bitmap picture = picture();
            // assertSame: the bitmap returned must be the very object passed in, not a filtered
            // copy.
            assertSame(name, picture, EffectManager.getInstance(context).applyEffect(context, filter, picture, null));
            assertEquals(30, picture.getWidth());
        }
    }

    @Test
    public void presetFactoryBuildsEveryNamedCameraFilterAndNothingForUnknownNames() {
        String[] names = {"original", "cmeibai_smooth_speedup", "ctianmei_smooth_speedup",
                "cllomo_smooth_speedup", "cqingxin_smooth_speedup", "clrixi_smooth_speedup",
                "clfugu_smooth_speedup", "clweimei_smooth_speedup", "clvivid_smooth_speedup",
                "qiu_se", "fu_gu", "lomopath", "hui_yi", "hei_bai", "liu_nian", "louguang2",
                "dianapath", "lakepath", "justsmooth"};
        for (String name : names) {
            assertNotNull(name, FilterFactory.createFilter(context, name));
        }
        // An unknown name yields null rather than an exception.
        assertNull(FilterFactory.createFilter(context, "no such filter"));
    }
}
