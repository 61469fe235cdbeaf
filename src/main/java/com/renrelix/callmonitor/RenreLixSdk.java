/*
 * Entry point that holds the application context shared by the sdk, starts the monitor service on
 * init, starts the fake spam card timer at most once, and forwards events to the component
 * registry. init must run before CallerConfig is first used, since that class reads appContext
 * while it initialises.
 */
package com.renrelix.callmonitor;

import android.content.Context;

import com.renrelix.callmonitor.call.fakespam.FakeSpamCardTimerManager;
import com.renrelix.callmonitor.component.CallMonitorService;
import com.renrelix.callmonitor.registry.ComponentRegistry;
import com.renrelix.callmonitor.util.Logger;

public class RenreLixSdk {
    /**
     * sdk's applicaton context.
     */
    public static Context appContext;

    private static boolean fakeSpamTimerStarted = false;

    /**
     * @param context host application Context
     */
    public static void init(Context context) {
        // A null application context leaves appContext unset and the service not started.
        if (context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
            CallMonitorService.lanuchService(appContext);
        }
    }

    /**
     * starts the fake spam card timer once.
     */
    public static void startFakeSpamCardTimer() {
        Logger.log("RenreLixSDKHelper", " startFakeSpamCardTimer  isStartFakeSpamCardTimer " + fakeSpamTimerStarted);
        // The flag makes every call after the first only log.
        if (!fakeSpamTimerStarted) {
            FakeSpamCardTimerManager.init();
            fakeSpamTimerStarted = true;
        }
    }

    /**
     * report event to sdk.
     */
    public static void reportEvent(Object event) {
        ComponentRegistry.getInstance().reportEvent(event);
    }
}
