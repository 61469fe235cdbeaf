package com.daldato.lazyswipe;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.daldato.lazyswipe.config.ServerConfig;
import com.daldato.lazyswipe.config.WorkerThread;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.ui.SwipeTriggerManager;
import com.daldato.lazyswipe.utils.AppInfoCache;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.appmonitor.AppMonitor;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Starts the swipe part as the app does, on a fresh process state for each test. */
final class LazySwipeTestSupport {
    /**
     * The home package that installLauncher registers for every start.
     */
    static final String LAUNCHER = "com.example.home";

    private LazySwipeTestSupport() {
    }

    /** The singletons live as long as the process: each test starts from none. */
    static void reset() throws Exception {
        // Each class listed must declare a static field named exactly "instance", or
        // getDeclaredField throws and the test fails before it starts.
        for (Class<?> c : new Class<?>[]{LazySwipeApp.class, LazySwipeConfig.class, AppUsageManager.class,
                SwipeTriggerManager.class, AppInfoCache.class, WorkerThread.class, AppMonitor.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // A null target is accepted only because the field is static.
            f.set(null, null);
        }
    }

    /** Starts the swipe with its config fetch pointed at this machine's server. */
    static Application start(String configUrl) throws Exception {
        // Reset comes first, so start2 builds the singletons against this test's Application and
        // not an earlier one's.
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // The home app is registered before start2 runs, so the package manager already answers
        // for it during the start.
        installLauncher(app);
        // configUrl is static: it stays pointed at this server for later tests in the process
        // until set again.
        ServerConfig.configUrl = configUrl;
        LazySwipeApp.start2(app);
        return app;
    }

    static void installLauncher(Context context) {
        installApp(context, LAUNCHER, Intent.CATEGORY_HOME);
    }

    /** Installs an app whose activity answers the category (launcher or home). */
    static void installApp(Context context, String pkg, String category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // With nonLocalizedLabel set, loadLabel returns the package name, so the label of the app
        // is its package.
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(category);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, resolve);
        // A launcher app is also registered for the package-scoped intent, the form a
        // launch-intent lookup for one package uses.
        if (Intent.CATEGORY_LAUNCHER.equals(category)) {
            Intent launch = new Intent(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setPackage(pkg);
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(launch, resolve);
        }
    }

    /** Makes pkg the foreground process. */
    static void setForeground(Context context, String pkg) {
        // setProcesses replaces the whole list, so pkg becomes the only running process; pid 1 is
        // arbitrary.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }
}
