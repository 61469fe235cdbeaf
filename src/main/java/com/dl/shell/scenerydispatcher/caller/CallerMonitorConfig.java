package com.dl.shell.scenerydispatcher.caller;

/**
 * Environment of the call monitor: any env other than "prod" points it at its test server
 * (applied by CallMonitorSceneRegistrar once the call monitor has its context).
 */
public class CallerMonitorConfig {

    private static String env = "prod";

    public static void setEnv(String environment) {
        env = environment;
    }

    public static boolean isTestEnv() {
        return env != null && !"prod".equals(env);
    }
}
