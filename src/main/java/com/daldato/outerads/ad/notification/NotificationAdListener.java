package com.daldato.outerads.ad.notification;

import android.app.Notification;

/**
 * 用于监听通知栏广告Loader返回结果的回调接口。
 */
public interface NotificationAdListener {

    /**
     * 请求广告成功的回调函数。
     *
     * @param notification 通知栏样式
     * @param hasBigView   是否有大样式的广告素材通知栏
     */
    void onSuccess(Notification notification, boolean hasBigView);

    /**
     * 请求广告失败的回调函数。
     */
    void onError(int error);
}
