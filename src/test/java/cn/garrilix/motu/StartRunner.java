package cn.garrilix.motu;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.library.notify.DataPipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (not a test; the README names its command): serves the config data pipe on
 * this machine, grants the manifest's permissions as an install would, boots the real application,
 * starts the launcher activity from the manifest, runs the main looper on and prints each screen
 * that comes up (activity and visible texts), opening every activity that a screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartRunner {
    /**
     * Looper time, not wall time, overridable with -Dstart.millis; the loop steps 250 ms, so the
     * default 20000 gives at most 80 steps.
     */
    private static final long RUN_MILLIS = Long.getLong("start.millis", 20000L);
    /**
     * Counts the launcher screen too, and ends both the time loop and the inner drain.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        // The data pipe: each category asked for gets an empty value.
        DataPipe pipe = new DataPipe();
        pipe.otherwise = "{}";
        System.setProperty("photowonder.notify.url", pipe.url("/get"));
        // The finally stops the pipe even when the boot or an activity throws.
        try {
            // The permissions and the camera must be in place before the next line, which under
            // lazy loading is what creates the application.
            grantManifestPermissions();
            addBackCamera();
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("[start] application " + app.getClass().getName());

            Intent launch = launcherIntent(app);
            List<Activity> screens = new ArrayList<Activity>();
            screens.add(open(launch));
            // Each step runs the main looper 250 ms of its clock, then opens every activity
            // started meanwhile, in the order they were started.
            for (long t = 0; t < RUN_MILLIS && screens.size() < MAX_SCREENS; t += 250) {
                shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
                Intent next;
                // getNextStartedActivity takes the intent off the queue; intents still queued when
                // the cap is hit are never opened.
                while ((next = shadowOf(app).getNextStartedActivity()) != null && screens.size() < MAX_SCREENS) {
                    // An intent with no component names no class that open could load, so it is
                    // only logged; it has already been taken off the queue.
                    if (next.getComponent() == null) {
                        System.out.println("[start] intent for another app: " + next);
                        continue;
                    }
                    screens.add(open(next));
                }
            }
            System.out.println("[start] ran " + RUN_MILLIS + " ms, " + screens.size() + " screen(s)");
        } finally {
            pipe.stop();
        }
    }

    /**
     * Grants every permission the manifest asks for, before the application starts (the target
     * context would create the lazy application, and the package is installed only with it).
     */
    private static void grantManifestPermissions() throws Exception {
        Properties config = new Properties();
        // Written by the Android Gradle plugin for unit tests with Android resources;
        // android_merged_manifest is the path of the merged manifest.
        config.load(StartRunner.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        NodeList uses = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest"))).getElementsByTagName("uses-permission");
        String[] permissions = new String[uses.getLength()];
        for (int i = 0; i < permissions.length; i++) {
            // The factory is not namespace aware, so "android:name" matches the attribute by its
            // literal prefixed name; an element without it gives "".
            permissions[i] = ((Element) uses.item(i)).getAttribute("android:name");
        }
        ShadowInstrumentation shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        // A non-public shadow method, reached by reflection; a change of its signature fails here
        // with NoSuchMethodException.
        Method grant = ShadowInstrumentation.class.getDeclaredMethod("grantPermissions", int.class, int.class, String[].class);
        grant.setAccessible(true);
        // Granted to this process's pid and uid, the pair a permission check of the app's own
        // context is made with.
        grant.invoke(shadow, Process.myPid(), Process.myUid(), permissions);
        System.out.println("[start] granted " + permissions.length + " permission(s)");
    }

    /** The phone the program runs on has a back camera. */
    private static void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0, facing back, sensor turned 90 degrees.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The system's package manager: the target context would create the lazy application.
        Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        PackageManager pm = system.getPackageManager();
        // Both features, so a check for either the back camera or any camera finds one.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /** The manifest's MAIN/LAUNCHER entry of this package (an alias opens its target). */
    private static Intent launcherIntent(Application app) {
        // setPackage keeps the query to this app's own entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(main, 0);
        if (entries.isEmpty()) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        // With several launcher entries, the first one found is used.
        ActivityInfo info = entries.get(0).activityInfo;
        // An alias has no class of its own, and open loads the component by name, so the alias's
        // target is started instead.
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        System.out.println("[start] launcher " + info.name + (target.equals(info.name) ? "" : " -> " + target));
        // The copy keeps the action, category and package of main.
        return new Intent(main).setClassName(app.getPackageName(), target);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The component's class must be on this classpath; a name that is not fails with
        // ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the activity posted while coming up, so the texts it sets just after show in
        // the tree below.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // A screen that called finish() while coming up is still printed, and still counts towards
        // MAX_SCREENS.
        System.out.println("[screen] " + type.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("         texts: " + (texts.length() == 0 ? "-" : texts));
        return activity;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden or gone view is skipped with all its children, whatever their own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Whitespace-only texts are left out; the others are trimmed and joined with " |
                // ".
                out.append(out.length() == 0 ? "" : " | ").append(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
