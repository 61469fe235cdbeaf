package com.daldato.outerads;

/**
 * The resource ids of the notification ad, taken from the generated R.
 */
public final class AdResourceIds {

    public static final class layout {
        public static final int ad_notification_activity = R.layout.ad_notification_activity;
        public static final int ad_notification = R.layout.ad_notification;
        public static final int ad_notification_big_image = R.layout.ad_notification_big_image;
    }

    public static final class id {
        public static final int fragment = R.id.fragment;
        public static final int ad_title = R.id.ad_title;
        public static final int ad_desc = R.id.ad_desc;
        public static final int ad_icon = R.id.ad_icon;
        public static final int ad_dl = R.id.ad_dl;
        public static final int ad_image = R.id.ad_image;
    }

    public static final class dimen {
        public static final int notification_big_image_height = R.dimen.notification_big_image_height;
    }

    public static final class drawable {
        /**
         * The drawable name is spelled as in the resources; renaming it here alone would no longer
         * match R.
         */
        public static final int defualt_notification_icon = R.drawable.defualt_notification_icon;
        public static final int ad_notify_small = R.drawable.ad_notify_small;
    }
}
