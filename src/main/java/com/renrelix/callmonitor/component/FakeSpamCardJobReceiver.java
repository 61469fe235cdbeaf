package com.renrelix.callmonitor.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.renrelix.callmonitor.call.fakespam.FakeSpamCardTimerManager;
import com.renrelix.callmonitor.util.Logger;

/**
 * Runs fake spam card handling off the main thread when the com.renrelix.job.spamcard broadcast
 * arrives.
 */
public class FakeSpamCardJobReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("com.renrelix.job.spamcard".equals(intent.getAction())) {
                Logger.debug("fakespamcard", " FakeSpamCardJobReceiver onReceive ");
                // onReceive returns before the task finishes; the pending result keeps the process
                // alive until the handling completes.
                final PendingResult pendingResult = goAsync();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            FakeSpamCardTimerManager.handleFakeSpamCard();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        pendingResult.finish();
                    }
                }.execute();
            }
        }
    }
}
