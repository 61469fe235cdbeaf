package com.fenvevo.emergency;

public final class Resource {
    public static final class Style {
        public static final int dialog = 2131296651;
    }

    public static final class StringRes {
        public static final int common_cancel = 2131165306;
        public static final int download_complete = 2131165318;
        public static final int download_failed = 2131165319;
        public static final int emergency_update = 2131165348;
        public static final int emergency_update_dialog_content_new_version = 2131165349;
        public static final int emergency_update_dialog_ok_new_version = 2131165350;
        public static final int emergency_update_notification_content = 2131165351;
        public static final int emergency_update_notification_title = 2131165352;
        public static final int install_sdcard_not_mounted = 2131165357;
        public static final int switchwidget_no_sim = 2131165472;
        public static final int toolbox_enable_network_title = 2131165473;
        public static final int update_update_now = 2131165489;
        public static final int widget_apn_set = 2131165491;
        public static final int widget_wifi_set = 2131165492;
    }

    public static final class LayoutRes {
        public static final int common_titlebar = 2130968642;
        public static final int emergency_activity = 2130968701;
        public static final int emergency_update_dialog = 2130968702;
        public static final int network_one_key_switch_layout = 2130968748;
        public static final int notification_layout = 2130968751;
    }

    public static final class IdRes {
        public static final int apn = 2131624577;
        public static final int cancel = 2131624453;
        public static final int download_button = 2131624452;
        public static final int logo = 2131624265;
        public static final int notification_button = 2131623967;
        public static final int notification_content = 2131623968;
        public static final int notification_icon = 2131623969;
        public static final int notification_title = 2131623971;
        public static final int paddingBegin = 2131624266;
        public static final int progress_bar = 2131624250;
        public static final int progress_info = 2131624451;
        public static final int start_now = 2131624454;
        public static final int title = 2131624053;
        public static final int title_am_ly = 2131624267;
        public static final int titlebar = 2131624448;
        public static final int update_information = 2131624450;
        public static final int update_information_imageView = 2131624449;
        public static final int wifi = 2131624576;
    }

    public static final class DrawableRes {
        public static final int apn_switch = 2130837600;
        public static final int back_selector_normal = 2130837606;
        public static final int back_selector_pressed = 2130837607;
        public static final int common_header_back_selector = 2130837712;
        public static final int data_normal = 2130837716;
        public static final int data_press = 2130837717;
        public static final int dialog_background = 2130837727;
        public static final int dialog_cancel_button_bg = 2130837728;
        public static final int dialog_enter_button_bg = 2130837731;
        public static final int emergency_udpate = 2130837854;
        public static final int ic_emergency_ticker = 2130837960;
        public static final int notic_bj = 2130838101;
        public static final int notification_optimize_btn_green = 2130838105;
        public static final int update_button_background = 2130838420;
        public static final int update_normal = 2130838426;
        public static final int update_pressed = 2130838427;
        public static final int upgrade = 2130838428;
        public static final int wifi_normal = 2130838439;
        public static final int wifi_press = 2130838440;
        public static final int wifi_switch = 2130838441;
    }
}
