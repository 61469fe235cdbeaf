package cn.garrilix.camera;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.garrilix.motu.receiver.CameraBroadCastReceiver;

/**
 * Keeps the camera notification's receiver registered while the app runs: each time the user
 * unlocks the phone, {@link CameraBroadCastReceiver} decides whether the camera notification is
 * due. Started by MainActivity; it stays started.
 */
public class FilterNotificationService extends Service {
    /**
     * Lives as long as the service: created in onCreate and unregistered in onDestroy.
     */
    private CameraBroadCastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new CameraBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it, which runs onCreate
        // and registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Must be the same instance that was registered, or unregisterReceiver throws.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
