package com.facebook.appevents.a;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {
    private static volatile c biU;
    private static final String TAG = a_2.class.getCanonicalName();
    private static final ScheduledExecutorService big = Executors.newSingleThreadScheduledExecutor();
    private static AtomicInteger biT = new AtomicInteger(0);
    private static AtomicBoolean biV = new AtomicBoolean(false);

    public static UUID Lo() {
        return biU != null ? biU.Lq() : null;
    }
}
