package cn.garrilix.gpucamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.photo.beautycamera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import cn.garrilix.camera.ui.PEFilterContainer;
import cn.garrilix.lib.SettingsUtil;
import cn.garrilix.lib.utils.ClickUtils;
import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.AppTestSupport;
import cn.garrilix.motu.filterdown.FilterDownConfig;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.resultpage.SingleCardResultActivity;
import cn.garrilix.motu.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityGPUCameraTest.PhotoCamera.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActivityGPUCameraTest {

    /** The shadow camera, whose shot is a JPEG: red on the left half, blue on the right. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @RealObject
        Camera realCamera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            Bitmap shot = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.RED);
            Paint blue = new Paint();
            blue.setColor(Color.BLUE);
            new Canvas(shot).drawRect(800, 0, 1600, 1200, blue);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
            if (shutter != null) {
                shutter.onShutter();
            }
            jpeg.onPictureTaken(out.toByteArray(), realCamera);
        }
    }

    /** The camera's own copy of a shot, written before the photo is saved to the album. */
    private static File shotFile() {
        return new File(SettingsUtil.getSaveDirectory(), "PhotoEditorCamera.jpg");
    }

    private ActivityController<ActivityGPUCamera> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.boot();
        // The click throttle is process-wide; a fresh one belongs to this test's main looper.
        ReflectionHelpers.setStaticField(ClickUtils.class, "sInstance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /** Closing the screen lets go of the camera, which the process-wide camera holder keeps. */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppTestSupport.end();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static void addBothCameras() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private ActivityGPUCamera start(Intent intent) {
        controller = Robolectric.buildActivity(ActivityGPUCamera.class, intent).setup();
        idle(1000);
        return controller.get();
    }

    /** Opens the camera as MainActivity and FilterDownActivity do. */
    private ActivityGPUCamera start() {
        ActivityGPUCamera.launch(RuntimeEnvironment.getApplication(), 0);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper on, letting the picture loader and saver finish on their threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            idle(100);
            Thread.sleep(30);
        }
        assertTrue(condition.call());
    }

    /** Clicks after the half second in which the screen ignores a second click. */
    private static void click(Activity activity, int id) {
        idle(600);
        activity.findViewById(id).performClick();
        idle(100);
    }

    private static void swipe(Activity activity, float fromX, float toX) {
        swipe(activity, fromX, toX, 100);
    }

    private static void swipe(Activity activity, float fromX, float toX, float y) {
        View preview = activity.findViewById(R.id.camera_preview);
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, y, 0));
        idle(100);
    }

    private static Camera openedCamera(ActivityGPUCamera activity) {
        Object controller = ReflectionHelpers.getField(activity, "cameraController");
        Object device = ReflectionHelpers.getField(controller, "camera");
        return device == null ? null : (Camera) ReflectionHelpers.getField(device, "camera");
    }

    private static int savedFilter() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("saved_camera_filter", -1);
    }

    private static int iconOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean confirmShown(Activity activity) {
        View ok = activity.findViewById(R.id.iv_picok);
        return ok != null && ok.isShown();
    }

    private static ActivityGPUCamera shoot(ActivityGPUCamera activity) throws Exception {
        click(activity, R.id.ibtn_capture);
        waitFor(() -> confirmShown(activity));
        return activity;
    }

    @Test
    public void launcherOpensPreviewWithFilterStripAndSwipePicksNextFilter() {
        addBothCameras();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2000);
        ActivityGPUCamera activity = start(shadowOf(splash).getNextStartedActivity());

        assertTrue(shadowOf(openedCamera(activity)).isPreviewing());
        assertEquals(14, ((android.view.ViewGroup) activity.findViewById(R.id.llyt_livefilters)).getChildCount());

        swipe(activity, 10, 300);
        assertEquals(2, savedFilter());
    }

    @Test
    public void filterChoiceWrapsAroundAtBothEnds() {
        addBothCameras();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("saved_camera_filter", 13).commit();
        ActivityGPUCamera activity = start();

        swipe(activity, 10, 300);
        assertEquals(0, savedFilter());
        swipe(activity, 300, 10);
        assertEquals(13, savedFilter());
    }

    @Test
    public void filterDownloadedLaterJoinsTheStripOnce() {
        addBothCameras();
        FilterDownConfig.setFilterFinishSeq("0");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("saved_camera_filter", 0).commit();
        ActivityGPUCamera activity = start();

        FilterDownConfig.setFilterFinishSeq("0,1");
        controller.newIntent(new Intent(activity, ActivityGPUCamera.class));
        idle(100);
        assertEquals(16, ((android.view.ViewGroup) activity.findViewById(R.id.llyt_livefilters)).getChildCount());
        swipe(activity, 300, 10);
        assertEquals(15, savedFilter());
    }

    @Test
    public void filterStripShownAgainWhileSlidingOutStaysInPlace() {
        addBothCameras();
        ActivityGPUCamera activity = start();
        PEFilterContainer strip = (PEFilterContainer) activity.findViewById(R.id.hsv_filters);
        strip.showFilters(true);
        idle(500);
        strip.hideFilters(true);
        strip.showFilters(true);
        idle(500);
        assertTrue(strip.isShown());
        assertEquals(0f, strip.getTranslationY(), 0f);

        strip.hideFilters(true);
        idle(500);
        strip.showFilters(false);
        assertTrue(strip.isShown());
        assertEquals(0f, strip.getTranslationY(), 0f);
    }

    @Test
    public void flashCyclesAutoOnOffAndIsSaved() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityGPUCamera activity = start();
        assertEquals(R.drawable.ic_camera_flash_auto, iconOf(activity, R.id.ibtn_flash));

        int[] modes = {1, 2, 0};
        String[] names = {Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO};
        for (int i = 0; i < modes.length; i++) {
            click(activity, R.id.ibtn_flash);
            assertEquals(modes[i], PreferenceManager.getDefaultSharedPreferences(activity).getInt("flahs_mode", -1));
            assertEquals(names[i], openedCamera(activity).getParameters().getFlashMode());
        }
        assertEquals(R.drawable.ic_camera_flash_auto, iconOf(activity, R.id.ibtn_flash));
    }

    @Test
    public void controlsSwitchCameraShowGridAndTapFocuses() {
        addBothCameras();
        ActivityGPUCamera activity = start();
        boolean front = activity.frontCameraMode;

        click(activity, R.id.ibtn_switch);
        idle(1000);
        assertEquals(!front, activity.frontCameraMode);
        assertTrue(shadowOf(openedCamera(activity)).isPreviewing());

        click(activity, R.id.ibtn_sudoku);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sudoku_view).getVisibility());

        if (activity.frontCameraMode) {
            click(activity, R.id.ibtn_switch);
            idle(1000);
        }
        swipe(activity, 150, 150);
        assertTrue(shadowOf(openedCamera(activity)).hasRequestedAutoFocus());

        Camera camera = openedCamera(activity);
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "10");
        params.set("zoom-ratios", "100,110,120,130,140,150,160,170,180,190,200");
        camera.setParameters(params);
        ((TwoWaysRangeSeekBar) activity.findViewById(R.id.seekbar_alpha)).setSelectedValue(50);
        idle(100);
        assertEquals(5, camera.getParameters().getZoom());
    }

    @Test
    public void countdownShotTakesThePictureWhenTheCountEnds() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ActivityGPUCamera activity = start();
        click(activity, R.id.ibtn_countdown);

        // The count steps on at the end of each blink animation, whose clock Robolectric keeps
        // across tests: the test checks that the count shows and the shot follows, not its pace.
        click(activity, R.id.ibtn_capture);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotiv_countdown).getVisibility());
        waitFor(() -> confirmShown(activity));
    }

    @Test
    public void countdownCyclesThreeFiveTenOff() {
        addBothCameras();
        ActivityGPUCamera activity = start();

        int[] icons = {R.drawable.ic_camera_countdown_3, R.drawable.ic_camera_countdown_5,
                R.drawable.ic_camera_countdown_10, R.drawable.ic_camera_countdown_off};
        for (int icon : icons) {
            click(activity, R.id.ibtn_countdown);
            assertEquals(icon, iconOf(activity, R.id.ibtn_countdown));
        }
    }

    /** With touch shooting on, a tap in the strip above the bottom bar takes the picture. */
    @Test
    public void touchShotIsMirroredForTheFrontCameraAndCancelReturnsToPreview() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        ActivityGPUCamera activity = start();
        click(activity, R.id.ibtn_touch);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.touch_focus_layout).getVisibility());
        idle(600);
        int y = activity.getResources().getDisplayMetrics().heightPixels
                - Math.round(100 * activity.getResources().getDisplayMetrics().density);
        swipe(activity, 150, 150, y);
        waitFor(() -> confirmShown(activity));

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_picconfirm)).getDrawable()).getBitmap();
        int left = shown.getPixel(10, shown.getHeight() / 2);
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 60);

        click(activity, R.id.iv_piccancel);
        assertFalse(confirmShown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_layout).getVisibility());
        assertTrue(shadowOf(openedCamera(activity)).isPreviewing());
    }

    @Test
    public void confirmSavesFilteredPhotoWithExifScansItAndOpensResultPage() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityGPUCamera activity = shoot(start());
        // The OK button pulses (an animator, on the main thread) 1.3 s after the confirm screen shows.
        waitFor(() -> (Integer) ReflectionHelpers.getField(activity, "autoShotCount") == 1);

        click(activity, R.id.iv_picok);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleCardResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("activity_enter", 0));
        File file = new File(Uri.parse(result.getStringExtra("share_uri")).getPath());
        assertEquals(new File(SettingsUtil.getSaveDirectory()), file.getParentFile());
        // The 1600x1200 shot is saved at the camera's save width (1200 px long side), red and blue.
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1200, saved.getWidth());
        assertEquals(900, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(10, 450)) > 200);
        assertTrue(Color.blue(saved.getPixel(1190, 450)) > 200);
        // The camera writes the EXIF into its shot; the album copy (MainImageControl) is written without.
        assertEquals(Build.MANUFACTURER, new ExifInterface(shotFile().getPath()).getAttribute("Make"));
        boolean scanned = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                    && result.getStringExtra("share_uri").equals(String.valueOf(sent.getData()));
        }
        assertTrue(scanned);
    }

    @Test
    public void returnDirectlyHandsBackTheSavedUri() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityGPUCamera.launch(RuntimeEnvironment.getApplication(), 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("GPUCamera.ReturnDirectly", true);
        ActivityGPUCamera activity = shoot(start(intent));

        click(activity, R.id.iv_picok);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new File(shadowOf(activity).getResultIntent().getData().getPath()).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveOnAFullCardWritesNothing() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityGPUCamera activity = shoot(start());

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        click(activity, R.id.iv_picok);
        idle(3000);

        assertFalse(shotFile().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void albumOpensPickerAndCloseReturnsToMain() {
        addBothCameras();
        ActivityGPUCamera activity = start();

        click(activity, R.id.btn_photo_album);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("from_photo", picker.getStringExtra("is_from"));

        click(activity, R.id.ibtn_close);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
