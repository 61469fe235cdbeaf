package cn.garrilix.motu.photowonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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

import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.layout.EffectMenuLayout;
import cn.garrilix.motu.resultpage.SingleCardResultActivity;

import com.meetme.android.horizontallistview.HorizontalListView;

import com.photo.beautycamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The editor's jobs: open a picture, one-tap filters, stickers, cancel, save. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoWonderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File picture;

    @Before
    public void setUp() throws Exception {
        EditorTestSupport.setUp();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        picture = new File(dir, "IMG_1.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 90, 120));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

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

    @Test
    public void opensThePictureAndAppliesTheTappedFilterOverIt() throws Exception {
        PhotoWonder activity = open();
        ImageTouchController editor = panel(activity).getImageEditor();
        assertEquals(300, editor.getBitmap2().getWidth());
        // the portrait category, its first filter applied with the strength bar and compare shown
        Adapter filters = gallery(activity).getAdapter();
        assertEquals(3, filters.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_alpha_textview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_compare).getVisibility());

        // "Bright" brightens the preview layer; the picture itself waits for the save
        menu(activity).onItemClick(gallery(activity), null, 2, 103);
        final ImageControl preview = menu(activity).getPreviewView();
        final int before = editor.getBitmap2().getPixel(150, 100);
        waitFor(() -> Color.red(preview.getBitmap().getPixel(150, 100)) > Color.red(before) + 10);
        assertEquals(before, editor.getBitmap2().getPixel(150, 100));
        assertTrue(((TextView) activity.findViewById(R.id.effect_alpha_textview)).getText().toString().endsWith("%"));
    }

    @Test
    public void stickersAreAddedDraggedAndDeleted() throws Exception {
        PhotoWonder activity = open();
        ImageTouchController editor = panel(activity).getImageEditor();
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
        touch(area, MotionEvent.ACTION_DOWN, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        touch(area, MotionEvent.ACTION_UP, values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        assertEquals(0, editor.getControls().size());
        assertEquals(-1, area.indexOfChild(sticker.getImageView()));
    }

    @Test
    public void saveWritesThePictureAndOpensTheResultPage() throws Exception {
        PhotoWonder activity = open();
        ImageTouchController editor = panel(activity).getImageEditor();
        menu(activity).shouldSelectItem(1);
        waitFor(() -> gallery(activity).getAdapter().getCount() == 4);
        menu(activity).onItemClick(gallery(activity), null, 1, 0);

        activity.findViewById(R.id.btn_filter_save).performClick();
        // the sticker is merged into the picture and the sticker layer is gone
        assertEquals(0, editor.getControls().size());
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SingleCardResultActivity.class.getName(), result.getComponent().getClassName());
        Uri saved = Uri.parse(result.getStringExtra("share_uri"));
        File file = new File(saved.getPath());
        assertTrue(file.exists());
        assertTrue(file.getParent().endsWith("BeautyCamera"));
        assertNotEquals(picture.getPath(), file.getPath());
        assertEquals(picture.toURI().toString().replace("file:/", "file:///"), result.getStringExtra("mOriginalPath"));

        // unchanged since that save: the next save goes straight to the result page with it
        activity.findViewById(R.id.btn_filter_save).performClick();
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(saved.toString(), again.getStringExtra("share_uri"));
    }

    @Test
    public void backCancelsTheEffectAndRestoresThePicture() throws Exception {
        PhotoWonder activity = open();
        ImageTouchController editor = panel(activity).getImageEditor();
        int original = editor.getBitmap2().getPixel(150, 100);
        editor.getBitmap2().eraseColor(Color.MAGENTA);

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNotNull(editor.getBitmap2());
        assertEquals(original, editor.getBitmap2().getPixel(150, 100));
    }
}
