package cn.garrilix.motu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import cn.garrilix.motu.AppTestSupport;
import cn.garrilix.motu.decoration.accessory.Decoration;
import cn.garrilix.motu.image.FloatPoint;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.utils.ProductType;
import cn.garrilix.motu.photowonder.MainImageControl;
import cn.garrilix.motu.photowonder.OperationQueue;
import cn.garrilix.motu.storage2.StoragePaths;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;

/** The editor's rules: recipe refusal by engine version, undo depth, save results, sticker scale limits. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EditorRulesTest {
    private Application app;
    private EditorPanel panel;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.boot();
        // 100000 blocks with 50000 free and available leave the saves room. saveResultCodes later
        // cuts this to 10 to force a failure.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new EditorPanel();
        panel.setup(activity, 0);
        // Undo, saving and stickers all need a picture in the editor, so every test starts from a
        // green 400x300 one.
        panel.getImageEditor().initWith(panel, picture(Color.GREEN));
    }

    @After
    public void tearDown() throws Exception {
        // Singletons from this test would otherwise carry over into the next one.
        AppTestSupport.forgetSingletons();
    }

    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Polls up to 300 times, each time running 50 ms of main-looper time and sleeping 10 ms of
     * real time. That gives about 15 s of looper time. If no result arrives it returns null, and
     * the caller's int unboxing then throws.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return result.get();
    }

    private static String recipe(int engineVersion) {
        return "{\"type\":92,\"engine_version\":" + engineVersion + ",\"name\":{\"en\":\"Faded\"},"
                + "\"step\":[{\"operation\":4,\"params\":[\"-60\"]}]}";
    }

    @Test
    public void recipesForANewerEngineThanTheManifestsAreRefused() {
        // Engine version 2 is accepted and 3 is refused, so 2 is the newest engine these recipes
        // may ask for.
        assertTrue(new ImageFilters(recipe(2), false, app).isInitialized());
        assertFalse(new ImageFilters(recipe(3), false, app).isInitialized());
        // the shipped recipes all run, each under its product id, in id order
        List<ImageFilters> portrait = FilterGalleryAdapter.readFilters(app, ProductType.EFFECT_PORTRAIT);
        List<Integer> ids = new ArrayList<Integer>();
        for (ImageFilters filter : portrait) {
            ids.add(filter.getProductId());
        }
        assertEquals(java.util.Arrays.asList(101, 102, 103), ids);
        assertEquals("FenNen", portrait.get(0).getClassName());
        assertEquals("CustomOneKeyFilter", portrait.get(2).getClassName());
    }

    @Test
    public void undoKeepsTheLastTenStepsAndRestoresTheLatest() throws Exception {
        OperationQueue queue = panel.getSaver();
        // Twelve checkpoints in reds 20, 40, ... 240. Only ten fit, so the two oldest are dropped.
        for (int i = 1; i <= 12; i++) {
            queue.addCheckPoint(picture(Color.rgb(i * 20, 0, 0)));
        }
        assertTrue(queue.undo());
        Bitmap restored = panel.getImageEditor().getBitmap();
        // The twelfth checkpoint's red, 12 * 20 = 240, is what undo brings back.
        assertEquals(Color.rgb(240, 0, 0), restored.getPixel(10, 10));
        File[] steps = new File(StoragePaths.getTempDir()).listFiles((dir, name) -> name.startsWith("undo_"));
        assertEquals(10, steps.length);
        // Release must delete every undo_ file in the temp folder, not just forget them.
        queue.release();
        assertEquals(0, new File(StoragePaths.getTempDir()).listFiles((dir, name) -> name.startsWith("undo_")).length);
    }

    @Test
    public void saveResultCodes() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<Integer>();
        AtomicReference<Uri> uri = new AtomicReference<Uri>();
        new MainImageControl().loadFromBitmap(app, picture(Color.BLUE), null, (result, saved, obj) -> {
            uri.set(saved);
            code.set(result);
        });
        // Result 0 means saved and comes with a Uri of an existing file. The later cases expect -1
        // for a recycled bitmap and -8 for a write failure.
        assertEquals(0, (int) await(code));
        assertTrue(new File(uri.get().getPath()).exists());

        Bitmap recycled = picture(Color.BLUE);
        recycled.recycle();
        code.set(null);
        new MainImageControl().loadFromBitmap(app, recycled, null, (result, saved, obj) -> code.set(result));
        assertEquals(-1, (int) await(code));

        // a folder that can't be made (a file stands in its place) is a write failure
        File blocker = new File(app.getCacheDir(), "blocker");
        blocker.createNewFile();
        code.set(null);
        new MainImageControl().loadFromBitmap(app, picture(Color.BLUE), blocker.getPath() + "/sub/pic",
                (result, saved, obj) -> code.set(result));
        assertEquals(-8, (int) await(code));

        // Only 10 free blocks of 100000 counts as no room, and is reported with the same -8 as a
        // failed write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        code.set(null);
        new MainImageControl().loadFromBitmap(app, picture(Color.BLUE), null, (result, saved, obj) -> code.set(result));
        assertEquals(-8, (int) await(code));
    }

    /**
     * For a matrix that only rotates and scales uniformly, sqrt(a*a + b*b) is the scale whatever
     * the angle. At scale 1.2 turned a quarter, a is 0 and b is 1.2, which still gives 1.2.
     */
    private static float scaleOf(Decoration decoration) {
        float[] values = new float[9];
        decoration.getImageMatrix().getValues(values);
        return (float) Math.sqrt(values[0] * values[0] + values[1] * values[1]);
    }

    /** One pointer moving from center + from to center + to, as the corner handle or a pinch does. */
    private static void turn(Decoration sticker, float fromX, float fromY, float toX, float toY) {
        FloatPoint center = sticker.getTransformedBounds().center;
        sticker.transform(0, 0, 1f, true, new FloatPoint(center.x + fromX, center.y + fromY),
                new FloatPoint(center.x + toX, center.y + toY), false, 0);
    }

    @Test
    public void stickersScaleOnlyWithinTheirLimits() {
        ImageTouchController editor = panel.getImageEditor();
        editor.setEditing(true);
        Decoration sticker = editor.addDecoration(picture(Color.RED));
        assertNotNull(sticker);
        assertEquals(0, editor.selectedIndex);
        float start = scaleOf(sticker);

        // The pointer moves from 100 to 120 px from the centre, so the scale grows by 120 / 100 =
        // 1.2.
        turn(sticker, 100, 0, 120, 0);
        assertEquals(start * 1.2f, scaleOf(sticker), 0.001f);
        // a step past the upper limit (the smaller view-to-sticker ratio, at most 3) is dropped whole
        turn(sticker, 100, 0, 300, 0);
        // 300 / 100 would triple the scale to 3.6 times the start, so the whole step is dropped
        // and not clipped.
        assertEquals(start * 1.2f, scaleOf(sticker), 0.001f);
        // and so is one below the lower limit
        turn(sticker, 100, 0, 0.001f, 0);
        // 0.001 / 100 would shrink the sticker by a factor of 100000.
        assertEquals(start * 1.2f, scaleOf(sticker), 0.001f);
        // a quarter turn keeps the size
        turn(sticker, 100, 0, 0, 100);
        // The pointer stays 100 px from the centre, so the size holds. The 90 degree turn makes
        // the cosine term values[0] zero.
        assertEquals(start * 1.2f, scaleOf(sticker), 0.001f);
        float[] values = new float[9];
        sticker.getImageMatrix().getValues(values);
        assertEquals(0f, values[0], 0.001f);
    }
}
