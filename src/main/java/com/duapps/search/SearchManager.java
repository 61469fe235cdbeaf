/*
 * 为搜索 SDK 提供静态入口：initSearchSdk 在类锁下只创建一次共享实例，然后预热数据索引，再按渠道 ID 和广告位 ID
 * 应用引擎与热词配置。其余静态方法把搜索配置和事件上报转交给数据与配置辅助类。
 */
package com.duapps.search;

import android.content.Context;

import com.duapps.ad.search.SearchConfigParser;
import com.duapps.search.internal.data.SearchConfigHelper;
import com.duapps.search.internal.data.SearchDataManager;

/**
 * 搜索管理器
 * 为外部提供调用入口
 *
 */
public class SearchManager {

    /**
     * 最多创建一次，由 initSearchSdk 中的类锁保护。
     */
    private static SearchManager instance;

    public SearchManager(Context context){

    }

    /**
     * 不指定渠道ID和广告位ID的SDK初始化
     */
    public static void init(Context context){
        // 两个 ID 都传 null，原样交给配置解析器的两个调用。
        initSearchSdk(context, null, null);
    }

    /**
     * 带广告接入参数的初始化
     */
    public static void initSearchSdk(Context context, String chid, String pid){
        // 对类加锁保证并发初始化只创建一个实例；锁外的后续步骤每次调用都会执行。
        synchronized (SearchManager.class){
            if(null == instance){
                // 这里保存的是应用级 Context，而不是调用方传入的 Context。
                instance = new SearchManager(context.getApplicationContext());
            }
        }
        // 预热与绑定在每次 init 调用时都会执行，而不仅限于第一次。
        warmUpIndex(context);

        bindAdProvider(context, chid);
        bindAdPlacement(context, pid);
    }

    private static void warmUpIndex(Context context){
        SearchDataManager.getInstance(context).warmUp();
    }

    /**
     * 绑定广告搜索引擎
     */
    public static void bindAdProvider(Context context, String chid){
        SearchConfigParser.applyEngineConfig(context, chid);
    }
    /**
     * 绑定广告搜索热词
     */
    public static void bindAdPlacement(Context context, String pid){
        SearchConfigParser.applyHotwordConfig(context, pid);
    }

    public static void configureSearch(Context context, String locale){
        SearchConfigHelper.configure(context, locale);
    }
    /**
     * 上报事件
     */
    public static void reportEvent(Context context, int eventId, String eventValue){
        // 每次调用都用传入的 context 获取数据管理器，再转交事件 ID 和值。
        SearchDataManager.getInstance(context).reportEvent(eventId, eventValue);
    }
}
