package com.dl.shell.reflux;

import android.content.Context;

/**
 * What RefluxLibrary.init was given.
 */
public class RefluxContext {

    private static Context appContext;
    private static RefluxLibrary.RefluxOptions initParams;

    static void init(RefluxLibrary.RefluxOptions options) {
        appContext = options.context.getApplicationContext();
        initParams = options;
    }

    public static Context getContext() {
        return appContext;
    }

    public static RefluxLibrary.RefluxOptions getInitParams() {
        return initParams;
    }

    public static int getSid() {
        return initParams == null ? 0 : initParams.sid;
    }
}
