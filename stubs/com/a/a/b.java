// Stand-in for the activation-time task library com.a.a (its manager class b, as the app calls it):
// runs each added task once the app has been active (since its first open) for the task's delay.
package com.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public final class b {

    /** A task that runs once the active time reaches oq() ms. */
    public interface a_2 {
        long oq();

        void or();
    }

    private static final b INSTANCE = new b();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<a_2> pending = new ArrayList<>();
    private final List<Runnable> runners = new ArrayList<>();
    private Context context;
    private long activeTime = -1;
    private long activeTimeSetAt;

    private b() {
    }

    public static b qK() {
        return INSTANCE;
    }

    /** Starts the manager for the app of context. */
    public synchronized void i(Context context, boolean debug) {
        this.context = context.getApplicationContext();
    }

    /** Sets how long (ms) the app has been active so far; pending tasks are timed from it. */
    public synchronized void C(long activeTime) {
        this.activeTime = activeTime;
        this.activeTimeSetAt = SystemClock.elapsedRealtime();
        reschedule();
    }

    /** Adds task; it runs once when the active time reaches its delay. */
    public synchronized void a(a_2 task) {
        if (!pending.contains(task)) {
            pending.add(task);
            reschedule();
        }
    }

    /** Removes task if it has not run yet. */
    public synchronized void b(a_2 task) {
        if (pending.remove(task)) {
            reschedule();
        }
    }

    private void reschedule() {
        for (Runnable r : runners) {
            handler.removeCallbacks(r);
        }
        runners.clear();
        if (activeTime < 0) {
            return; // the active time is not known yet
        }
        long now = activeTime + SystemClock.elapsedRealtime() - activeTimeSetAt;
        for (final a_2 task : pending) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    synchronized (b.this) {
                        if (!pending.remove(task)) {
                            return;
                        }
                        runners.remove(this);
                    }
                    task.or();
                }
            };
            runners.add(r);
            handler.postDelayed(r, Math.max(0, task.oq() - now));
        }
    }
}
