package cn.garrilix.motu;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process running in the background so its receivers, alarms and the modules
 * started by the application stay alive; the system restarts it after it is killed.
 */
public class DaemonService extends Service {

    /**
     * Safe to call on every app start; a refused start is swallowed, not thrown.
     */
    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, DaemonService.class));
        } catch (IllegalStateException e) {
            // Refused while the app is in the background; the next start of the app tries again.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onStartCommand
        // may then get a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
