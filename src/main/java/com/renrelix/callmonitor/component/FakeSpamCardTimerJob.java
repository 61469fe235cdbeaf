/*
 * Runs FakeSpamCardTimerManager.handleFakeSpamCard from a JobScheduler job, which needs Lollipop
 * or later, with the work on an AsyncTask. Exceptions from the handler are printed and swallowed,
 * so onPostExecute always reports the job as finished.
 */
package com.renrelix.callmonitor.component;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;

import com.renrelix.callmonitor.call.fakespam.FakeSpamCardTimerManager;
import com.renrelix.callmonitor.util.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FakeSpamCardTimerJob extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.debug("fakespamcard", " FakeSpamCardTimerJob onStartJob ");
        // The work runs on AsyncTask, so onStartJob returns true and the job is finished, not
        // rescheduled, when the task is done.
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
                jobFinished(params, false);
            }
        }.execute();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
