/*
 * Keeps an otherwise blank activity open between show and close, using the static flag sActive to
 * tie the two calls together. show sets the flag before starting the activity. close clears it and
 * broadcasts an in-package close action, and the running instance finishes when it receives that
 * broadcast.
 */
package com.daldato.lazyswipe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Empty activity that stays open until a close broadcast is received.
 */
public class EmptyActivity extends Activity {
    /**
     * An instance created while this is false finishes at once, for example when close ran before
     * the started activity reached onCreate.
     */
    private static boolean sActive = false;

    private BroadcastReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!sActive) {
            finish();
        } else {
            registerCloseReceiver();
        }
    }

    /**
     * Does nothing while sActive is already true, so repeated calls before close start only one
     * activity.
     */
    public static void show(Context context) {
        if (!sActive) {
            sActive = true;
            Intent intent = new Intent(context, EmptyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void close(Context context) {
        if (sActive) {
            sActive = false;
            Intent intent = new Intent("com.daldato.lazyswipe.CLOSE_EMPTY");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private void registerCloseReceiver() {
        if (closeReceiver == null) {
            closeReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    EmptyActivity.this.finish();
                }
            };
        }
        // Registered on every creation that sees sActive set, and undone in onDestroy.
        registerReceiver(closeReceiver, new IntentFilter("com.daldato.lazyswipe.CLOSE_EMPTY"));
    }

    private void unregisterCloseReceiver() {
        // closeReceiver stays null in instances that finished in onCreate, so those skip
        // unregistering.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * The back key does nothing here, so back cannot close this activity; the close broadcast
     * finishes it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
    }

}
