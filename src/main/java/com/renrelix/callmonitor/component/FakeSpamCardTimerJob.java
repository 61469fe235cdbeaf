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
    public boolean onStartJob(JobParameters params) {
        Logger.debug("fakespamcard", " FakeSpamCardTimerJob onStartJob ");
        // The work runs on AsyncTask, and onStartJob returns false, so the job is treated as
        // finished at once and is never rescheduled.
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
        }.execute();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a job stopped early is not retried.
        return false;
    }
}
