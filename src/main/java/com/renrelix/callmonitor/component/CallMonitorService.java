/*
 * Long-running service that feeds call events into the shared CallDispatcher. onCreate registers a
 * CallStateHandler and a PhoneStateListener, whose events are dispatched directly. Broadcast
 * events arrive instead as CallMessage extras through onStartCommand. The static helpers start the
 * service with a message, with a show-card flag, or with nothing. Each start creates the service
 * first if it is not running, so the listener is active before the first message is dispatched.
 */
package com.renrelix.callmonitor.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renrelix.callmonitor.RenreLixSdk;
import com.renrelix.callmonitor.call.CallStateHandler;
import com.renrelix.callmonitor.model.CallMessage;
import com.renrelix.callmonitor.util.CallDispatcher;
import com.renrelix.callmonitor.util.Logger;

public class CallMonitorService extends Service {
    private CallDispatcher monitor;
    public static final String TAG = CallMonitorService.class.getSimpleName();
    public static final String CALL_MESSAGE_KEY = "call_message_key";
    public static final String SHOW_CARD_ACTION = "SHOW_CARD_ACTION";
    public static final String SHOW_CARD_KEY = "SHOW_CARD_KEY";
    /**
     * Written only from SHOW_CARD_ACTION intents; volatile so a reader on another thread sees the
     * latest value.
     */
    private volatile boolean showCard = false;
    /**
     * Static copy of the application context, set in onCreate.
     */
    private static Context appContext;
    private PhoneStateListener phoneStateListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The dispatcher is a shared singleton, so each onCreate registers one more
        // CallStateHandler on it.
        monitor = CallDispatcher.getInstance();
        monitor.register(new CallStateHandler(this));
        listenPhoneState();
    }

    private void listenPhoneState() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // The listener is unregistered in onDestroy; its events are dispatched with the flag false,
        // which tells them apart from receiver messages sent with true.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                Logger.debug(TAG, " onCallStateChanged incomingNumber " + incomingNumber + " state " + state);
                CallMonitorService.this.monitor.dispatch(new CallMessage(state, incomingNumber, false));
            }
        };
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        // A service that the system creates again listens anew, so each call is reported once.
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener,
                PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, " CallMonitorService onStartCommand " + intent);
        // Fills RenreLixSdk.appContext when it is still null, because the card and query code
        // reads it directly.
        if (RenreLixSdk.appContext == null) {
            RenreLixSdk.appContext = getApplicationContext();
        }
        // The intent can be null when the system restarts the service.
        if (intent != null) {
            CallMessage m = intent.getParcelableExtra(CALL_MESSAGE_KEY);
            // A message is dispatched before the show flag is read, so one intent can carry both.
            if (m != null) {
                Logger.debug(TAG, " send Message CallMonitorReceiver ");
                    monitor.dispatch(m);
            }
            if (SHOW_CARD_ACTION.equals(intent.getAction())) {
                showCard = intent.getBooleanExtra(SHOW_CARD_KEY, false);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends only the show-card flag; unlike the other helpers, start failures are not caught here.
     */
    public static void lauchService(Context context, final boolean show) {
        Intent intent = new Intent(context, CallMonitorService.class);
        intent.setAction(SHOW_CARD_ACTION);
        intent.putExtra(SHOW_CARD_KEY, show);
        context.startService(intent);
    }

    public static void lanuchService(Context c, String action, CallMessage callMessage) {
        try {
            Intent intent = new Intent(c, CallMonitorService.class);
            intent.setAction(action);
            intent.putExtra(CALL_MESSAGE_KEY, callMessage);
            c.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts or wakes the service with no extras, which is enough to register the listener.
     */
    public static void lanuchService(Context context) {
        try {
            Logger.debug(TAG, " CallMonitorService 开始启动>>>>>>>");
            context.startService(new Intent(context, CallMonitorService.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
