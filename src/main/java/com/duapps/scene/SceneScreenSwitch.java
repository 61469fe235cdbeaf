package com.duapps.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * While started, hands each screen off and on to the network scene (traffic while the screen is
 * off) and checks the memory scene when the screen comes on.
 */
public class SceneScreenSwitch {

    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static SceneScreenSwitch instance;

    /**
     * Guards register and unregister: unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is read here, before post, so the runnable does not depend on the intent
            // after onReceive returns.
            final String action = intent.getAction();
            final SceneNotifier notifier = SceneNotifier.getInstance();
            notifier.post(new Runnable() {
                @Override
                public void run() {
                    // The network scene gets every screen change, off and on; the memory scene
                    // runs only after a screen-on.
                    Bundle b = new Bundle();
                    b.putString("extra_action", action);
                    notifier.dispatchScene(SceneType.NET_FREQUEN, b);
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        // Dispatched after the network scene, on the same post.
                        notifier.dispatchScene(SceneType.BG_MEM_OVERLOAD, new Bundle());
                    }
                }
            });
        }
    };

    public static synchronized SceneScreenSwitch getInstance() {
        if (instance == null) {
            instance = new SceneScreenSwitch();
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // The same provider context is used in stop(), so unregister finds the receiver.
        SceneContextProvider.getContext().registerReceiver(receiver, filter);
        started = true;
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        SceneContextProvider.getContext().unregisterReceiver(receiver);
        started = false;
    }
}
