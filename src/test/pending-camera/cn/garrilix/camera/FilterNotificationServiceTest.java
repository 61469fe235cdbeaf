package cn.garrilix.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import cn.garrilix.motu.receiver.CameraBroadCastReceiver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterNotificationServiceTest {

    private static boolean cameraReceiverListening() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof CameraBroadCastReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_USER_PRESENT)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listensForUnlocksWhileStartedAndStopsWhenDestroyed() {
        ServiceController<FilterNotificationService> service =
                Robolectric.buildService(FilterNotificationService.class).create().startCommand(0, 1);
        assertTrue(cameraReceiverListening());

        service.destroy();
        assertTrue(!cameraReceiverListening());
    }
}
