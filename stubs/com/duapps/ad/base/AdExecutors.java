// Stand-in for the DU ad SDK's background executors (com.duapps.ad.base.AdExecutors).
package com.duapps.ad.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdExecutors {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
