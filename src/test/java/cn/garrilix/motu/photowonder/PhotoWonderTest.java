package cn.garrilix.motu.photowonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import cn.garrilix.lib.utils.ClickUtils;
import cn.garrilix.motu.AppTestSupport;
import cn.garrilix.motu.image.FloatPoint;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.layout.EffectMenuLayout;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.resultpage.SingleCardResultActivity;

import com.meetme.android.horizontallistview.HorizontalListView;

import com.photo.beautycamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The editor's jobs: open a picture, one-tap filters, stickers, cancel, save. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h720dp")
public class PhotoWonderTest {
    /**
     * The fixed 360×720 dp screen keeps the touches below, such as the swipe from x 330 to 30,
     * inside the views.
     */
    private Application app;
    private File picture;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.boot();
        // the click throttle is app-wide and outlives a test's looper
        ReflectionHelpers.setStaticField(ClickUtils.class, "sInstance", null);
        // External storage reports 100000 blocks, 50000 free and 50000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        picture = new File(dir, "IMG_1.jpg");
        // One solid colour, so every pixel of the picture starts the same and any pixel can stand
        // for it.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 90, 120));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.forgetSingletons();
    }

    /**
     * At most 400 rounds: 20 s of looper clock, about 4 s of real sleep.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private PhotoWonder open() throws Exception {
        Intent intent = new Intent(app, PhotoWonder.class).setData(Uri.fromFile(picture));
        final PhotoWonder activity = Robolectric.buildActivity(PhotoWonder.class, intent).setup().get();
        // The filter gallery fills asynchronously; the editor counts as open once it has items.
        waitFor(() -> gallery(activity) != null && gallery(activity).getAdapter() != null
                && gallery(activity).getAdapter().getCount() > 0);
        return activity;
    }

    private static HorizontalListView gallery(Activity activity) {
        return (HorizontalListView) activity.findViewById(R.id.effect_menu_gallery);
    }

    private static EditorPanel panel(PhotoWonder activity) {
        return ReflectionHelpers.getField(activity, "layoutManager");
    }

    private static EffectMenuLayout menu(PhotoWonder activity) {
        return panel(activity).getEffectMenu();
    }

    /** A touch at (x, y) of the picture area, given to the window as the screen would. */
    private static void touch(View area, int action, float x, float y) {
        int[] origin = new int[2];
        area.getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x + origin[0], y + origin[1], 0);
        area.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static int windowY(View view) {
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        return origin[1];
    }

    /** A tab of a BottomSelectorView: its label is selected with it. */
    private static boolean tabSelected(Activity activity, int selector, int index) {
        // The selector's tab at index i is the child view with id 100 + i.
        return activity.findViewById(selector).findViewById(100 + index).isSelected();
    }

    @Test
    public void opensThePictureAboveTheMenuAndEachFilterChangesItItsOwnWay() throws Exception {
        final PhotoWonder activity = open();
        ImageTouchController editor = panel(activity).getImageEditor();
        // The 300×200 picture is decoded at full width.
        assertEquals(300, editor.getBitmap().getWidth());
        // the portrait category, its first filter applied with the strength bar and compare shown
        assertEquals(3, gallery(activity).getAdapter().getCount());
        assertTrue(tabSelected(activity, R.id.effect_category, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_alpha_textview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_compare).getVisibility());

        // each filter changes the preview layer its own way; the picture itself waits for the save.
        // A swipe to the left goes to the next filter, past the last one to the next category.
        final int before = editor.getBitmap().getPixel(150, 100);
        final Set<Integer> results = new HashSet<Integer>(Collections.singleton(before));
        // Ten filters, each giving a centre pixel unlike all before it; with the original that
        // makes the 11 checked below.
        for (int filter = 0; filter < 10; filter++) {
            if (filter > 0) {
                View panel = activity.findViewById(R.id.effect_menu_panel);
                // A 300 px swipe to the left along the top of the panel.
                touch(panel, MotionEvent.ACTION_DOWN, 330, 2);
                touch(panel, MotionEvent.ACTION_UP, 30, 2);
            }
            waitFor(() -> !results.contains(menu(activity).getPreviewView().getBitmap().getPixel(150, 100)));
            results.add(menu(activity).getPreviewView().getBitmap().getPixel(150, 100));
            // The fourth filter: after the portrait category's three, the swipe has moved to the
            // classic category's first.
            if (filter == 3) {
                // the classic category: its filters, its tab; the page tabs stay on Filters
                Adapter filters = gallery(activity).getAdapter();
                assertEquals(3, filters.getCount());
                assertEquals("Banlan", ((ImageFilters) filters.getItem(0)).mProductName);
                assertTrue(tabSelected(activity, R.id.effect_category, 1));
                assertFalse(tabSelected(activity, R.id.effect_menu, 1));
            }
        }
        assertEquals(11, results.size());
        // The editor's bitmap keeps the original colour while the filters only change the preview
        // layer.
        assertEquals(before, editor.getBitmap().getPixel(150, 100));
        assertTrue(((TextView) activity.findViewById(R.id.effect_alpha_textview)).getText().toString().endsWith("%"));

        // the picture is fitted into its area, which ends where the menu starts; the filter layer
        // covers that area
        View area = editor.getContentLayout();
        RectF shown = new RectF(0, 0, 300, 200);
        // The picture's 300×200 rectangle mapped to where it is drawn in the area.
        editor.getBaseImage().getImageMatrix().mapRect(shown);
        assertEquals(area.getWidth(), shown.width(), 0.5f);
        assertTrue(shown.top >= 0 && shown.bottom <= area.getHeight());
        assertTrue(windowY(area) + area.getHeight() <= windowY(activity.findViewById(R.id.effect_menu_panel)));
        View layer = menu(activity).getPreviewView().getImageView();
        assertEquals(area.getWidth(), layer.getWidth());
        assertEquals(area.getHeight(), layer.getHeight());
    }

    @Test
    public void stickersAreAddedDraggedAndDeleted() throws Exception {
        PhotoWonder activity = open();
        ImageTouchController editor = panel(activity).getImageEditor();
        // Switches the menu to the sticker page, which lists four stickers.
        menu(activity).shouldSelectItem(1);
        waitFor(() -> gallery(activity).getAdapter().getCount() == 4);

        menu(activity).onItemClick(gallery(activity), null, 0, 0);
        assertEquals(1, editor.getControls().size());
        ImageControl sticker = editor.getControls().get(0);
        ViewGroup area = editor.getContentLayout();
        assertTrue(area.indexOfChild(sticker.getImageView()) >= 0);

        ImageControl.Bounds bounds = sticker.getTransformedBounds();
        touch(area, MotionEvent.ACTION_DOWN, bounds.center.x, bounds.center.y);
        touch(area, MotionEvent.ACTION_MOVE, bounds.center.x + 30, bounds.center.y + 20);
        touch(area, MotionEvent.ACTION_UP, bounds.center.x + 30, bounds.center.y + 20);
        ImageControl.Bounds moved = sticker.getTransformedBounds();
        assertEquals(bounds.center.x + 30, moved.center.x, 0.5f);
        assertEquals(bounds.center.y + 20, moved.center.y, 0.5f);

        // the delete handle sits on the sticker's top-left corner
        float[] values = new float[9];
        sticker.getImageMatrix().getValues(values);
        // Without rotation, the matrix's translation is where the sticker's top-left corner is
        // drawn in the area.
        touch(area, MotionEvent.ACTION_DOWN, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        touch(area, MotionEvent.ACTION_UP, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        assertEquals(0, editor.getControls().size());
        assertEquals(-1, area.indexOfChild(sticker.getImageView()));
    }

    /** The one result page that the save opens (no second follows). */
    private static Intent resultPage(PhotoWonder activity) throws Exception {
        // After the first start, 100 rounds (5 s of looper clock) run with no second result page
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SingleCardResultActivity.class.getName(), result.getComponent().getClassName());
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        return result;
    }

    private static File shown(Intent resultPage) {
        return new File(Uri.parse(resultPage.getStringExtra("share_uri")).getPath());
    }

    /** Adds a sticker; the picture's pixel under its centre. */
    private static Point addSticker(PhotoWonder activity, int position) throws Exception {
        menu(activity).shouldSelectItem(1);
        waitFor(() -> gallery(activity).getAdapter().getCount() == 4);
        menu(activity).onItemClick(gallery(activity), null, position, 0);
        ImageTouchController editor = panel(activity).getImageEditor();
        // Inverting the base image's matrix maps area coordinates to picture pixels: at scale 1.2
        // with no shift, the area point (180, 120) is pixel (150, 100).
        FloatPoint center = editor.getControls().get(0).getTransformedBounds().center;
        Matrix toPicture = new Matrix();
        editor.getBaseImage().getImageMatrix().invert(toPicture);
        float[] point = {center.x, center.y};
        toPicture.mapPoints(point);
        return new Point((int) point[0], (int) point[1]);
    }

    @Test
    public void oneSaveWritesOneFileWithEveryChangeAndOpensOneResultPage() throws Exception {
        final PhotoWonder activity = open();
        ImageTouchController editor = panel(activity).getImageEditor();
        final int original = editor.getBitmap().getPixel(10, 10);
        // Waits until the category's first filter has reached the preview layer.
        waitFor(() -> menu(activity).getPreviewView().getBitmap().getPixel(10, 10) != original);
        Point yellow = addSticker(activity, 1);

        activity.findViewById(R.id.btn_filter_save).performClick();
        // the filter and the sticker are merged into the picture, which shows without their layers
        assertEquals(0, editor.getControls().size());
        assertEquals(View.GONE, menu(activity).getPreviewView().getImageView().getVisibility());
        Intent result = resultPage(activity);
        assertEquals(picture.toURI().toString().replace("file:/", "file:///"), result.getStringExtra("mOriginalPath"));
        File file = shown(result);
        assertTrue(file.getParent().endsWith("BeautyCamera"));
        // Only the saved file is in the folder.
        assertEquals(1, file.getParentFile().list().length);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // A red channel more than 10 off the original shows the filter was merged into the file.
        assertTrue(Math.abs(Color.red(saved.getPixel(10, 10)) - Color.red(original)) > 10);
        // Under the first sticker the pixel is over 60 less blue than the background.
        assertTrue(Color.blue(saved.getPixel(yellow.x, yellow.y)) < Color.blue(saved.getPixel(10, 10)) - 60);

        // unchanged since that save: the next save shows that file again and writes none
        activity.findViewById(R.id.btn_filter_save).performClick();
        assertEquals(file, shown(resultPage(activity)));
        assertEquals(1, file.getParentFile().list().length);

        // a sticker added since: one new file with it
        Point blue = addSticker(activity, 3);
        activity.findViewById(R.id.btn_filter_save).performClick();
        File next = shown(resultPage(activity));
        assertNotEquals(file, next);
        // The second save with a new sticker adds a second file beside the first.
        assertEquals(2, file.getParentFile().list().length);
        saved = BitmapFactory.decodeFile(next.getPath());
        // Under the second sticker, blue exceeds red by over 60.
        assertTrue(Color.blue(saved.getPixel(blue.x, blue.y)) > Color.red(saved.getPixel(blue.x, blue.y)) + 60);
    }

    @Test
    public void backCancelsTheEffectAndRestoresThePicture() throws Exception {
        PhotoWonder activity = open();
        ImageTouchController editor = panel(activity).getImageEditor();
        int original = editor.getBitmap().getPixel(150, 100);
        // Painting over the editor's bitmap stands in for an applied effect that back must undo.
        editor.getBitmap().eraseColor(Color.MAGENTA);

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        // Back finishes with RESULT_CANCELED, and the bitmap below holds the original pixels
        // again.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNotNull(editor.getBitmap());
        assertEquals(original, editor.getBitmap().getPixel(150, 100));
    }
}
