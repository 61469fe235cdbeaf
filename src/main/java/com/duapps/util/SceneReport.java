/*
 * Sends statistics events through one shared StatsServiceClient, held by a lazily created
 * singleton. getInstance builds it on first use from the caller's application context. Every
 * report method then forwards to that client, first logging the event if debug was on when the
 * class loaded. reportActiveLevel turns a level from 1 to 6 into a counted "class" event followed
 * by a start report.
 */
package com.duapps.util;

import android.content.Context;

import com.daldato.dxservice.core.StatsServiceClient;

import org.json.JSONObject;

/**
 * 情景模式统计日志的助手类。
 */
public class SceneReport {

    /**
     * Captured once when the class loads.
     */
    public static final boolean DEBUG = DebugLog.isDebug();

    private static SceneReport instance;

    /*
     * 统计SDK的服务客户端
     */
    private StatsServiceClient serviceClient;

    /*
     * 私有构造方法
     */
    private SceneReport(Context context) {
        // 初始化service client
        serviceClient = StatsServiceClient.getInstance(context.getApplicationContext());
        // Report mode 0 is set once, at construction.
        serviceClient.setReportMode(0);
    }

    /**
     * 获取{@link SceneReport}的实例。
     * 
     * @param context
     *            用于初始化service client。
     * @return {@link SceneReport}的实例。
     */
    public static SceneReport getInstance(Context context) {
        // Locking on the class ensures only one instance is built even when threads race. Any
        // context passed on later calls is ignored.
        synchronized (SceneReport.class) {
            if (instance == null) {
                instance = new SceneReport(context);
            }
        }

        return instance;
    }

    /**
     * 上传带值事件计数。
     * 
     * @param index
     *            事件索引。
     * @param name
     *            事件名称。
     * @param value
     *            事件值。
     */
    public void reportEvent(String index, String name, Number value) {
        if (DEBUG) {
            DebugLog.debug("SceneReport", "report event, key: " + index + ", contentKey: " + name + ", value: "
                    + value);
        }

        serviceClient.reportEvent(index, name, value);
    }

    /**
     * 上传JSON格式事件计数。
     * 
     * @param key
     *            事件索引。
     * @param value
     *            事件值，JSONObject格式。
     */
    public void reportEvent(String key, JSONObject value) {
        if (DEBUG) {
            DebugLog.debug("SceneReport", "report event, key: " + key + ", data: " + value);
        }

        // The JSON form is sent with 0 as its middle argument.
        serviceClient.reportJsonEvent(key, 0, value);
    }
    
  
    
    
    /**
     * 上报启动事件
     */
    public void reportStart() {
        serviceClient.reportStart();
        if (DEBUG) {
            DebugLog.debug("SceneReport", "report start()");
        }
    }

    /**
     * 上传用户等级
     * 
     * @param level
     *            1 - 6
     *            
     * @throws IllegalArgumentException
     *             if the entered level is out of range.
     *             
     */
    public void reportActiveLevel(int level) {
        // Values outside 1 to 6 throw before anything is sent, so the switch's default branch is
        // never reached.
        if (level < 1 || level > 6) {
            throw new IllegalArgumentException("Invalid active level (" + level + ")");
        }

        switch (level) {
        case 1:
            // Level N sends "actN" with value 1 under "class", then a start event.
            reportEvent("class", "act1", 1);
            reportStart();
            break;
        case 2:
            reportEvent("class", "act2", 1);
            reportStart();
            break;
        case 3:
            reportEvent("class", "act3", 1);
            reportStart();
            break;
        case 4:
            reportEvent("class", "act4", 1);
            reportStart();
            break;
        case 5:
            reportEvent("class", "act5", 1);
            reportStart();
            break;
        case 6:
            reportEvent("class", "act6", 1);
            reportStart();
            break;
        default:
        }

        if (DEBUG) {
            DebugLog.debug("SceneReport", "report Activite, key: class" + ", level: " + level + ", value: 1");
        }
    }

}
