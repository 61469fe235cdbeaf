package cn.garrilix.motu.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrilix.motu.AppTestSupport;
import cn.garrilix.motu.photowonder.PhotoWonder;

import cn.garrilix.lib.utils.ClickUtils;

import com.photo.beautycamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.experimental.LazyApplication;

/** Picking a photo: albums from the media store, an album's grid, a tap opens the editor. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImagePickerActivityTest {
    private Application app;

    /** The media store's images table, newest first, as the test fills it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, because the instance Robolectric creates cannot be reached from the test;
         * cleared in setUp. Each row is {path, id, date modified}.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection, arguments and sort order are ignored: every row comes back, in the order
            // added, so tests must add rows newest first.
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // The display name is derived from the path, and a column outside these four
                    // is null.
                    values[i] = column.equals(MediaStore.Images.Media.DATA) ? row[0]
                            : column.equals(MediaStore.Images.Media._ID) ? row[1]
                            : column.equals(MediaStore.Images.Media.DATE_MODIFIED) ? row[2]
                            : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? new File((String) row[0]).getName()
                            : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes JPEG bytes whatever the name's extension, so "b.png" and "d.txt" hold the same 40×30
     * grey JPEG.
     */
    private File picture(String folder, String name, long date) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The id is the row count plus one: 1 for the first row, and it also counts rows added by
        // hand.
        MediaProvider.rows.add(new Object[] {file.getPath(), MediaProvider.rows.size() + 1, date});
        return file;
    }

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.boot();
        // the click throttle is app-wide and outlives a test's looper
        ReflectionHelpers.setStaticField(ClickUtils.class, "sInstance", null);
        MediaProvider.rows.clear();
        // Registered under MediaStore.AUTHORITY, so media store queries reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.forgetSingletons();
    }

    /**
     * At most 300 rounds of 50 ms looper time plus 10 ms real sleep, letting background threads
     * run: 15 s of looper clock, about 3 s of wall time.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void listsAlbumsCameraFirstThenDcimAndOpensTheTappedPictureInTheEditor() throws Exception {
        // Dates fall from 50 to 10, newest first as the provider requires; the missing file's row
        // sits at 15 between d and e.
        File newest = picture("DCIM/Camera", "a.jpg", 50);
        picture("DCIM/Screenshots", "b.png", 40);
        picture("Pictures/Saved", "c.webp", 30);
        picture("Download", "d.txt", 20);
        MediaProvider.rows.add(new Object[] {"/nowhere/gone.jpg", 99, 15});
        picture("DCIM/Camera", "e.jpg", 10);

        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.albums_image_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        // all pictures first, then Camera, then DCIM's other folders, then the rest; the text
        // file and the missing file are left out
        List<AlbumInfo> albums = activity.getAlbums();
        // Four albums: all, Camera, Screenshots and Saved; Download holds only the text file and
        // makes none.
        assertEquals(4, albums.size());
        assertEquals(app.getString(R.string.all_picture), albums.get(0).name);
        // a, b, c and e; the text file and the missing file are not counted.
        assertEquals(4, albums.get(0).count);
        assertEquals("Camera", albums.get(1).name);
        // a.jpg and e.jpg.
        assertEquals(2, albums.get(1).count);
        assertEquals("Screenshots", albums.get(2).name);
        assertEquals("Saved", albums.get(3).name);
        assertEquals(4, grid.getAdapter().getCount());

        // the title opens the album list; an album shows its own pictures
        activity.findViewById(R.id.albums_package_container).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.albums_album_list_container).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.albums_album_listview);
        assertEquals(4, list.getAdapter().getCount());
        // the album names are drawn in the rows
        shadowOf(Looper.getMainLooper()).idle();
        TextView camera = (TextView) list.getChildAt(1).findViewById(R.id.tv_albums_name);
        assertEquals("Camera", camera.getText().toString());
        // A positive width shows the row was laid out, not only inflated.
        assertTrue(camera.getWidth() > 0);
        // Position 1 is Camera; position 0 is all pictures.
        list.performItemClick(null, 1, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.albums_album_list_container).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        // The first cell of the Camera album is its newest picture, a.jpg at date 50.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoWonder.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(newest), editor.getData());

        // the top bar's back button closes the picker (past the app-wide click throttle)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.top_left_view_container).performClick();
        assertTrue(activity.isFinishing());
    }
}
