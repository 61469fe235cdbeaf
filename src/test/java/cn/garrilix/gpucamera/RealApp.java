package cn.garrilix.gpucamera;

import android.app.Application;
import android.os.Looper;

import cn.garrilix.motu.AppTestSupport;

import com.daldato.library.notify.NotifyContext;
import com.dl.shell.reflux.RefluxSetup;
import com.duapps.scene.SceneScreenSwitch;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Boots the real Application for a test (with @LazyApplication ON) as a fresh process would, and
 * drops what its start leaves in process-wide state, since all tests share one class loader.
 */
public final class RealApp {
    private RealApp() {
    }

    /** Module singletons that another test started keep receivers of that test's app. */
    public static Application boot() {
        ReflectionHelpers.setStaticField(SceneScreenSwitch.class, "instance", null);
        AppTestSupport.forgetEmergencyReceiver();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the app's worker threads finish what its start gave them while this test's app is
     * still there; the app's data pipe listeners would be handed a later test's data, and a
     * later test would find the reflux module's pipe already chosen.
     */
    public static void end() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                Shadows.shadowOf(looper).idle();
            }
        }
        Map<?, ?> listeners = ReflectionHelpers.getStaticField(NotifyContext.class, "sListeners");
        synchronized (listeners) {
            listeners.clear();
        }
        ReflectionHelpers.setStaticField(RefluxSetup.class, "dataPipeId", null);
        AppTestSupport.forgetEmergencyReceiver();
    }
}
