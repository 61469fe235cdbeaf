/*
 * Builds a custom-layout notification from a NotificationParams filled in by a scene. A tap
 * launches SceneEmptyActivity, which carries the real target intent: CpuCoolActivity for the CPU
 * cooler scene and LandingPageActivity otherwise, with the scene's extras plus its key. Sound,
 * vibration and default effects are switched off, and the notification cancels itself when tapped.
 */
package com.duapps.scene.memory;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.duapps.scene.CpuCoolActivity;
import com.duapps.scene.LandingPageActivity;
import com.duapps.scene.SceneEmptyActivity;
import com.duapps.scene.ScenePriority;
import com.duapps.scene.SceneResources;
import com.duapps.scene.SceneType;

/**
 * 通知栏构造器
 */
public class NotificationBuilder {

    /**
     * Input for buildNotification. sceneType and buttonText must be set because both are
     * dereferenced, and zero colors leave the layout's own colors in place.
     */
    public static class NotificationParams {

        /**
         * 1 selects the one-line layout, which has no title; any other value selects the two-line
         * layout.
         */
        public int layoutLines = 2;

        //存放额外数据
        public Bundle extras;
        /**
         * 场景类型
         */
        public SceneType sceneType;

        /**
         * ticker
         */
        public CharSequence tickerText;

        /**
         * 自定义通知栏中的图标
         */
        public int smallIcon = SceneResources.DrawableRes.default_apk_icon;

        /**
         * 通知栏大图标
         */
        public int contentIcon = SceneResources.DrawableRes.default_apk_icon;

        /**
         * 大图标中的文字
         */
        public CharSequence iconText;

        /**
         * 标题
         */
        public CharSequence title;

        /**
         * 标题颜色
         */
        public int titleColor;

        /**
         * 内容
         */
        public CharSequence contentText;

        /**
         * 内容颜色
         */
        public int contentColor;

        /**
         * 右侧按钮
         */
        public CharSequence buttonText;
    }

    /**
     * 根据参数构造场景化通知
     */
    public static Notification buildNotification(Context context, NotificationParams params) {
        Notification notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = 0;
        notification.sound = null;
        notification.vibrate = null;
        notification.icon = params.smallIcon;

        if (!TextUtils.isEmpty(params.tickerText)) {
            notification.tickerText = params.tickerText;
        } else {
            // Falls back to the title when the ticker is null or empty.
            notification.tickerText = params.title;
        }

        //Notification Intent
        Intent realNotiIntent = null;
        //CPU降温场景打开降温页面
        if (SceneType.CPU_COOLER == params.sceneType) {
            realNotiIntent = new Intent(context, CpuCoolActivity.class);
        } else {
            realNotiIntent = new Intent(context, LandingPageActivity.class);
        }
        realNotiIntent.setAction(String.valueOf(System.currentTimeMillis()));
        realNotiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //附加场景数据
        if (params.extras == null) {
            // The caller's params is modified: its extras, new or supplied, gain the scene_type
            // key.
            params.extras = new Bundle();
        }
        params.extras.putString("scene_type", params.sceneType.key);
        realNotiIntent.putExtra("extra_data", params.extras);

        //通过空activity中转一次
        Intent notiIntent = new Intent(context, SceneEmptyActivity.class);
        // A time-based action makes each intent differ under Intent.filterEquals, so
        // FLAG_CANCEL_CURRENT with request code 0 does not match the pending intent of an earlier
        // notification.
        notiIntent.setAction(String.valueOf(System.currentTimeMillis()));
        notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notiIntent.putExtra("scene_type", params.sceneType.key);
        notiIntent.putExtra("extra_real_intent", realNotiIntent);

        notification.contentIntent = PendingIntent.getActivity(context, 0,
                notiIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        //PendingIntent for delete notification
        if (ScenePriority.A_PLUS != params.sceneType.priority) {
            Intent delIntent = new Intent("duscene.action_noti_delete");
            notification.deleteIntent = PendingIntent.getBroadcast(context, 0, delIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        RemoteViews view = null;
        // Only the two-line layout receives the title text and the title color.
        if (1 == params.layoutLines) {
            view = new RemoteViews(context.getPackageName(), SceneResources.LayoutRes.ds_scene_notification_oneline);
        } else {
            view = new RemoteViews(context.getPackageName(), SceneResources.LayoutRes.ds_scene_notification_twoline);
            view.setTextViewText(SceneResources.IdRes.notification_title, params.title);
            if (params.titleColor != 0) {//主标题
                view.setTextColor(SceneResources.IdRes.notification_title, params.titleColor);
            }
        }
        view.setImageViewResource(SceneResources.IdRes.notification_icon, params.contentIcon);
        // The icon text view is made visible only when there is text; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(params.iconText)) {
            view.setTextViewText(SceneResources.IdRes.notification_icon_text, params.iconText);
            view.setViewVisibility(SceneResources.IdRes.notification_icon_text, View.VISIBLE);
        }
        view.setTextViewText(SceneResources.IdRes.notification_content, params.contentText);
        if (params.contentColor != 0) {
            view.setTextColor(SceneResources.IdRes.notification_content, params.contentColor);
        }

        // buttonText must be non-null; it is upper-cased with the default locale.
        view.setTextViewText(SceneResources.IdRes.notification_button, params.buttonText.toString().toUpperCase());

        notification.contentView = view;

        return notification;
    }


}
