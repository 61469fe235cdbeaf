package cn.garrilix.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;

import cn.garrilix.motu.AppTestSupport;
import cn.garrilix.motu.photowonder.MainActivity;
import cn.garrilix.motu.receiver.CameraBroadCastReceiver;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilterNotificationServiceTest {

    /**
     * True while a CameraBroadCastReceiver is registered on the test application for
     * ACTION_USER_PRESENT.
     */
    private static boolean cameraReceiverListening() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof CameraBroadCastReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_USER_PRESENT)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.boot();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.end();
    }

    @Test
    public void mainScreenStartsItAndItListensForUnlocksUntilDestroyed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent start = shadowOf(main).getNextStartedService();
        // MainActivity may start several services, so this skips ahead to the
        // FilterNotificationService one. If that service never starts, the loop hits a null intent
        // and throws.
        while (!FilterNotificationService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(main).getNextStartedService();
        }
        ServiceController<FilterNotificationService> service =
                Robolectric.buildService(FilterNotificationService.class, start).create().startCommand(0, 1);
        assertTrue(cameraReceiverListening());

        // Destroying the service must unregister the receiver.
        service.destroy();
        assertTrue(!cameraReceiverListening());
    }
}
