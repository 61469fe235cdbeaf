package com.dl.shell.scenerydispatcher;

import android.content.Context;

import com.dl.shell.scenerydispatcher.caller.CallerMonitorConfig;
import com.renrelix.callmonitor.CallerConfig;
import com.renrelix.callmonitor.RenreLixSdk;

/**
 * Starts the call monitor, whose after-call cards ask SceneryHandler for the caller scenes.
 */
public class CallMonitorSceneRegistrar {

    public static void register(Context context) {
        RenreLixSdk.init(context);
        if (CallerMonitorConfig.isTestEnv()) {
            CallerConfig.serverUrl = CallerConfig.testServerUrl;
        }
    }
}
