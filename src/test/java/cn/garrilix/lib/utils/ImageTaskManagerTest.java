package cn.garrilix.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/** The camera's load and save of photos, through the jpegturbo library. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ImageTaskManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() {
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "BeautyCamera");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    private static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 160, 60));
        return bitmap;
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void savesJpegAtThePathScaledToTheSaveWidthWithExifAndScansIt() throws Exception {
        File target = new File(dir, "PhotoEditorCamera.jpg");
        AtomicReference<Uri> saved = new AtomicReference<Uri>();

        new ImageTaskManager().saveImage(app, photo(1600, 1200), target.getPath(), 800,
                (status, uri) -> saved.set(uri));

        assertEquals(Uri.fromFile(target), await(saved));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target.getPath(), bounds);
        assertEquals(800, bounds.outWidth);
        assertEquals(600, bounds.outHeight);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(Build.MODEL, new ExifInterface(target.getPath()).getAttribute("Model"));
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(target.getPath(), scan.getData().getPath());
    }

    @Test
    public void aFullCardSavesNothing() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        File target = new File(dir, "PhotoEditorCamera.jpg");
        AtomicReference<Integer> status = new AtomicReference<Integer>();
        AtomicReference<Uri> saved = new AtomicReference<Uri>();

        new ImageTaskManager().saveImage(app, photo(100, 100), target.getPath(), 800,
                (result, uri) -> { saved.set(uri); status.set(result); });

        await(status);
        assertNull(saved.get());
        assertFalse(target.exists());
    }

    @Test
    public void loadsJpegSampledTowardsTheRequestedSize() throws Exception {
        File source = new File(app.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo(1200, 900).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();

        new ImageTaskManager().loadImage(app, Uri.fromFile(source), 400, 400,
                (status, bitmap, data) -> loaded.set(bitmap));

        Bitmap bitmap = await(loaded);
        assertTrue(bitmap.getWidth() >= 400 && bitmap.getWidth() < 1200);
        assertEquals(bitmap.getWidth() * 3, bitmap.getHeight() * 4);
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Color.green(pixel) > 140 && Color.red(pixel) < 60);
    }
}
