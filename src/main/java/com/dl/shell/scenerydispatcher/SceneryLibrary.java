/*
 * Holds the library's process-wide settings and starts it. init copies the options into static
 * fields, then wires up app monitoring, the report environment and the dispatcher. The getters
 * return those fields, so they stay null or zero until init succeeds.
 */
package com.dl.shell.scenerydispatcher;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobula.reportsdk.ReportConfig;
import com.dl.shell.scenerydispatcher.caller.CallerMonitorConfig;
import com.dl.shell.scenerydispatcher.monitor.AppEventReporter;
import com.dl.shell.scenerydispatcher.monitor.AppMonitorService;
import com.dl.shell.scenerydispatcher.util.DebugLog;

public class SceneryLibrary {

    private static Context appContext;
    private static String dataPipeId;
    private static int callerSid;
    private static int shellSid;
    private static boolean debugEnabled;

    /**
     * 初始化调度库
     * Init SceneryLibrary
     */
    public static boolean init(SceneryOptions options) {
        // Only null options return false; for any invalid field, validate throws a
        // RuntimeException instead.
        if (options == null || !options.validate()) {
            return false;
        }

        // The static fields are set before SceneryHandler.initialize posts its message, because
        // handleInitialize on the worker thread reads getContext and getDataPipeId.
        appContext = options.context.getApplicationContext();
        debugEnabled = options.debug;
        dataPipeId = options.dataPipeId;
        callerSid = options.callerReportSid;
        shellSid = options.shellRecommendSid;
        DebugLog.setEnabled(debugEnabled);
        AppMonitorService.getInstance(appContext).setListener(AppEventReporter.getInstance());
        ReportConfig.setEnv(options.env);
        CallerMonitorConfig.setEnv(options.env);
        SceneryHandler.getInstance().initialize();
        CallMonitorSceneRegistrar.register(appContext);
        return true;
    }

    /**
     * 调度库配置选项，
     * SceneryLibrary option
     */
    public static class SceneryOptions {
        // Context
        public final Context context;
        // dataPipeId
        public String dataPipeId;
        // 环境变量
        public String env = "prod";
        // 调试模式
        public boolean debug = false;
        // caller report sid
        public int callerReportSid = 0;
        // shell recommend sid
        public int shellRecommendSid = 0;

        public SceneryOptions(Context context) {
            this.context = context;
        }

        /**
         * Requires a context, a non-empty data pipe id and two non-zero sids. env and debug
         * already have defaults.
         */
        public boolean validate() {
            if (context == null) {
                throw new RuntimeException("context is null, SceneryLibrary is not initialize");
            }
            if (TextUtils.isEmpty(dataPipeId)) {
                throw new RuntimeException("sceneryDataPipeId is empty");
            }
            if (callerReportSid == 0) {
                throw new RuntimeException("callerReportSid is 0");
            }
            if (shellRecommendSid == 0) {
                throw new RuntimeException("shellRecommendSid is 0");
            }
            return true;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getDataPipeId() {
        return dataPipeId;
    }

    public static int getCallerSid() {
        return callerSid;
    }

    public static int getShellSid() {
        return shellSid;
    }
}
