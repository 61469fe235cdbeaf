package cn.garrilix.lib.filters.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.garrilix.lib.filters.OneKeyFilter;
import jp.co.cyberagent.android.gpuimage.a.a_2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class OneKeyFiltersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Red in the middle, cyan (the opposite hue) around it. */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        for (int x = 10; x < 20; x++) {
            for (int y = 10; y < 20; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    @Test
    public void singleColourKeepsTheCentreColourAndGreysTheRest() {
        Bitmap result = new DanSeZi().apply(context, picture());

        assertEquals(Color.RED, result.getPixel(15, 15));
        int corner = result.getPixel(0, 0);
        assertEquals(Color.red(corner), Color.green(corner));
        assertEquals(Color.green(corner), Color.blue(corner));
        assertEquals((255 * 587 + 255 * 114) / 1000, Color.blue(corner));
    }

    /** The editor creates one-key filters by class name; each filters the picture in place. */
    @Test
    public void oneKeyFiltersCreatedByNameFilterThePictureInPlace() throws Exception {
        String[] names = {"BanLan", "ChenGuang", "ChuanYue", "DanSeZi", "DianaPath", "DuShi"};
        for (String name : names) {
            OneKeyFilter filter = (OneKeyFilter) Class.forName("cn.garrilix.lib.filters.onekey." + name).newInstance();
            Bitmap picture = picture();
            assertSame(name, picture, filter.apply(context, picture));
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
            assertNotNull(name, a_2.bX(context, name));
        }
        assertNull(a_2.bX(context, "no such filter"));
    }
}
