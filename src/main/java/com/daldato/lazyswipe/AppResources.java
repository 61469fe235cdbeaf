package com.daldato.lazyswipe;

/**
 * The swipe menu's resource ids by the names its code uses; each one is the generated R's value.
 */
public final class AppResources {
    /**
     * No instances; only the nested holders are used.
     */
    private AppResources() {
    }

    /**
     * Each field holds the generated R value under the same name. A resource renamed or removed in
     * R must change here too, or this class stops compiling.
     */
    public static final class ColorRes {
        public static final int duswipe_setting_list_normal_bg = R.color.duswipe_setting_list_normal_bg;
        public static final int swipe_commonPrograssBar1 = R.color.swipe_commonPrograssBar1;
        public static final int swipe_commonPrograssBar2 = R.color.swipe_commonPrograssBar2;
    }

    /**
     * DimenRes and dimen both point into R.dimen; a value is reached only through the holder that
     * lists it.
     */
    public static final class DimenRes {
        public static final int duswipe_ad_card_line_length = R.dimen.duswipe_ad_card_line_length;
        public static final int duswipe_ad_card_line_margin_right = R.dimen.duswipe_ad_card_line_margin_right;
        public static final int duswipe_ad_card_line_trim_length = R.dimen.duswipe_ad_card_line_trim_length;
        public static final int duswipe_favorite_image_margin_bottom = R.dimen.duswipe_favorite_image_margin_bottom;
        public static final int duswipe_favorite_image_margin_left = R.dimen.duswipe_favorite_image_margin_left;
        public static final int duswipe_float_helper_img_centre_radius = R.dimen.duswipe_float_helper_img_centre_radius;
        public static final int duswipe_float_helper_img_middle_radius = R.dimen.duswipe_float_helper_img_middle_radius;
        public static final int duswipe_float_helper_img_width = R.dimen.duswipe_float_helper_img_width;
        public static final int duswipe_instruct_remove_icon_margin = R.dimen.duswipe_instruct_remove_icon_margin;
        public static final int duswipe_instruct_remove_icon_margin_bottom = R.dimen.duswipe_instruct_remove_icon_margin_bottom;
        public static final int duswipe_instruct_remove_icon_margin_left = R.dimen.duswipe_instruct_remove_icon_margin_left;
        public static final int duswipe_recent_image_margin_bottom = R.dimen.duswipe_recent_image_margin_bottom;
        public static final int duswipe_recent_image_margin_left = R.dimen.duswipe_recent_image_margin_left;
        public static final int duswipe_tools_image_margin_bottom = R.dimen.duswipe_tools_image_margin_bottom;
        public static final int duswipe_tools_image_margin_left = R.dimen.duswipe_tools_image_margin_left;
        public static final int duswipe_trigger_area_max_height = R.dimen.duswipe_trigger_area_max_height;
        public static final int duswipe_trigger_area_max_land = R.dimen.duswipe_trigger_area_max_land;
        public static final int duswipe_trigger_area_max_width = R.dimen.duswipe_trigger_area_max_width;
        public static final int duswipe_trigger_area_min_height = R.dimen.duswipe_trigger_area_min_height;
        public static final int duswipe_trigger_area_min_land = R.dimen.duswipe_trigger_area_min_land;
        public static final int duswipe_trigger_area_min_width = R.dimen.duswipe_trigger_area_min_width;
    }

    /**
     * DrawableRes and drawable both point into R.drawable; a value is reached only through the
     * holder that lists it.
     */
    public static final class DrawableRes {
        public static final int du_swipe_dragger_bird = R.drawable.du_swipe_dragger_bird;
        public static final int du_swipe_dragger_star = R.drawable.du_swipe_dragger_star;
        public static final int recent_icon = R.drawable.recent_icon;
        public static final int setting_list_item_bg = R.drawable.setting_list_item_bg;
        public static final int setting_switch_btn_off_disable = R.drawable.setting_switch_btn_off_disable;
        public static final int setting_switch_btn_on_disable = R.drawable.setting_switch_btn_on_disable;
        public static final int setting_switch_off = R.drawable.setting_switch_off;
        public static final int setting_switch_on = R.drawable.setting_switch_on;
        public static final int slide_instruct_close_left_btn = R.drawable.slide_instruct_close_left_btn;
        public static final int slide_instruct_close_right_btn = R.drawable.slide_instruct_close_right_btn;
    }

    /**
     * MsgRoundImageView is the attribute array for obtainStyledAttributes, and
     * MsgRoundImageView_round_degree is the index of round_degree within that array. Both must
     * come from the same R.
     */
    public static final class StyleableRes {
        public static final int[] MsgRoundImageView = R.styleable.MsgRoundImageView;
        public static final int MsgRoundImageView_round_degree = R.styleable.MsgRoundImageView_round_degree;
    }

    /**
     * The lowercase holders copy the names of R's own nested classes, so AppResources.anim.x reads
     * like R.anim.x.
     */
    public static final class anim {
        public static final int progress_rotate_cicle = R.anim.progress_rotate_cicle;
    }

    public static final class dimen {
        public static final int duswipe_drag_curve_ring_width = R.dimen.duswipe_drag_curve_ring_width;
        public static final int duswipe_slide_menu_view_height = R.dimen.duswipe_slide_menu_view_height;
    }

    public static final class drawable {
        public static final int du_swipe_ad_default_bg = R.drawable.du_swipe_ad_default_bg;
        public static final int duswipe_guide_hand = R.drawable.duswipe_guide_hand;
        public static final int duswipe_trigger_mode_guide_new = R.drawable.duswipe_trigger_mode_guide_new;
        public static final int icon_add = R.drawable.icon_add;
        public static final int icon_trash_left_pressd = R.drawable.icon_trash_left_pressd;
        public static final int icon_trash_normal = R.drawable.icon_trash_normal;
        public static final int icon_trash_right_pressd = R.drawable.icon_trash_right_pressd;
        public static final int swipe_tool_search = R.drawable.swipe_tool_search;
        public static final int tile_airplane_off = R.drawable.tile_airplane_off;
        public static final int tile_airplane_on = R.drawable.tile_airplane_on;
        public static final int tile_bluetooth_off = R.drawable.tile_bluetooth_off;
        public static final int tile_bluetooth_on = R.drawable.tile_bluetooth_on;
        public static final int tile_bluetooth_operate = R.drawable.tile_bluetooth_operate;
        public static final int tile_brightness_auto = R.drawable.tile_brightness_auto;
        public static final int tile_brightness_high = R.drawable.tile_brightness_high;
        public static final int tile_brightness_low = R.drawable.tile_brightness_low;
        public static final int tile_brightness_mid = R.drawable.tile_brightness_mid;
        public static final int tile_camera_press = R.drawable.tile_camera_press;
        public static final int tile_flaishlight_off = R.drawable.tile_flaishlight_off;
        public static final int tile_flaishlight_on = R.drawable.tile_flaishlight_on;
        public static final int tile_gps_off = R.drawable.tile_gps_off;
        public static final int tile_gps_on = R.drawable.tile_gps_on;
        public static final int tile_mobile_off = R.drawable.tile_mobile_off;
        public static final int tile_mobile_on = R.drawable.tile_mobile_on;
        public static final int tile_ring_off = R.drawable.tile_ring_off;
        public static final int tile_ring_on = R.drawable.tile_ring_on;
        public static final int tile_screen_rotation_off = R.drawable.tile_screen_rotation_off;
        public static final int tile_screen_rotation_on = R.drawable.tile_screen_rotation_on;
        public static final int tile_swipe_settings = R.drawable.tile_swipe_settings;
        public static final int tile_swipe_settings_show = R.drawable.tile_swipe_settings_show;
        public static final int tile_vibrate_on = R.drawable.tile_vibrate_on;
        public static final int tile_wifi_off = R.drawable.tile_wifi_off;
        public static final int tile_wifi_on = R.drawable.tile_wifi_on;
        public static final int tile_wifi_operate = R.drawable.tile_wifi_operate;
    }

    /**
     * View ids as R.id gives them, for looking up views in inflated layouts.
     */
    public static final class id {
        public static final int ad_card_container = R.id.ad_card_container;
        public static final int ad_card_layout = R.id.ad_card_layout;
        public static final int ad_card_list_header = R.id.ad_card_list_header;
        public static final int ad_card_loading = R.id.ad_card_loading;
        public static final int ad_card_loading_icon = R.id.ad_card_loading_icon;
        public static final int ad_card_loading_text = R.id.ad_card_loading_text;
        public static final int app_name = R.id.app_name;
        public static final int area_seekbar = R.id.area_seekbar;
        public static final int bottom_left_checkbox = R.id.bottom_left_checkbox;
        public static final int bottom_right_checkbox = R.id.bottom_right_checkbox;
        public static final int del_icon = R.id.del_icon;
        public static final int du_swipe_ad_card_binder = R.id.du_swipe_ad_card_binder;
        public static final int du_swipe_ad_card_dragger = R.id.du_swipe_ad_card_dragger;
        public static final int edit_app_app_name = R.id.edit_app_app_name;
        public static final int edit_app_dialog_cancle = R.id.edit_app_dialog_cancle;
        public static final int edit_app_dialog_ok = R.id.edit_app_dialog_ok;
        public static final int edit_app_dialog_title = R.id.edit_app_dialog_title;
        public static final int edit_app_edit_icon = R.id.edit_app_edit_icon;
        public static final int edit_app_gridview = R.id.edit_app_gridview;
        public static final int edit_app_image_icon = R.id.edit_app_image_icon;
        public static final int favorite_curve_grid_view = R.id.favorite_curve_grid_view;
        public static final int favorite_image = R.id.favorite_image;
        public static final int float_helper_and_trigger_from_bottom_radio = R.id.float_helper_and_trigger_from_bottom_radio;
        public static final int float_helper_only_radio = R.id.float_helper_only_radio;
        public static final int home_only_radio = R.id.home_only_radio;
        public static final int home_only_radio_divider = R.id.home_only_radio_divider;
        public static final int home_with_all_apps_radio = R.id.home_with_all_apps_radio;
        public static final int home_without_full_screen_radio = R.id.home_without_full_screen_radio;
        public static final int image_icon = R.id.image_icon;
        public static final int instruct_close_icon = R.id.instruct_close_icon;
        public static final int instruct_close_layout = R.id.instruct_close_layout;
        public static final int instruct_remove_icon = R.id.instruct_remove_icon;
        public static final int loading_circle = R.id.loading_circle;
        public static final int loading_layout = R.id.loading_layout;
        public static final int loading_text = R.id.loading_text;
        public static final int message_box_progressbar = R.id.message_box_progressbar;
        public static final int op_column_ad_card = R.id.op_column_ad_card;
        public static final int recent_curve_grid_view = R.id.recent_curve_grid_view;
        public static final int recent_image = R.id.recent_image;
        public static final int result_view = R.id.result_view;
        public static final int setting_content = R.id.setting_content;
        public static final int setting_menu_item_arrow = R.id.setting_menu_item_arrow;
        public static final int setting_menu_item_new = R.id.setting_menu_item_new;
        public static final int setting_menu_item_second_title = R.id.setting_menu_item_second_title;
        public static final int setting_menu_item_title = R.id.setting_menu_item_title;
        public static final int setting_menu_list = R.id.setting_menu_list;
        public static final int setting_menu_switch_icon = R.id.setting_menu_switch_icon;
        public static final int show_occassion_radio_group = R.id.show_occassion_radio_group;
        public static final int slide_instruct_view = R.id.slide_instruct_view;
        public static final int slient_app_app_name = R.id.slient_app_app_name;
        public static final int slient_app_dialog_cancel = R.id.slient_app_dialog_cancel;
        public static final int slient_app_dialog_cancel_container = R.id.slient_app_dialog_cancel_container;
        public static final int slient_app_dialog_ok = R.id.slient_app_dialog_ok;
        public static final int slient_app_dialog_ok_container = R.id.slient_app_dialog_ok_container;
        public static final int slient_app_dialog_title = R.id.slient_app_dialog_title;
        public static final int slient_app_edit_icon = R.id.slient_app_edit_icon;
        public static final int slient_app_gridview = R.id.slient_app_gridview;
        public static final int slient_app_image_icon = R.id.slient_app_image_icon;
        public static final int title_left_button = R.id.title_left_button;
        public static final int tools_curve_grid_view = R.id.tools_curve_grid_view;
        public static final int tools_image = R.id.tools_image;
        public static final int trigger_area_ok = R.id.trigger_area_ok;
        public static final int trigger_area_view = R.id.trigger_area_view;
        public static final int trigger_from_bottom_only_radio = R.id.trigger_from_bottom_only_radio;
        public static final int trigger_mode_radio_group = R.id.trigger_mode_radio_group;
        public static final int webview = R.id.webview;
    }

    /**
     * Layout ids as R.layout gives them, for inflating.
     */
    public static final class layout {
        public static final int du_swipe_ad_container_layout = R.layout.du_swipe_ad_container_layout;
        public static final int du_swipe_column_ad_card = R.layout.du_swipe_column_ad_card;
        public static final int duswipe_trigger_mode_dialog_for_sdk = R.layout.duswipe_trigger_mode_dialog_for_sdk;
        public static final int edit_app_dialog = R.layout.edit_app_dialog;
        public static final int fan_menu_item_layout = R.layout.fan_menu_item_layout;
        public static final int setting_menu_ctrl_item_layout = R.layout.setting_menu_ctrl_item_layout;
        public static final int setting_menu_indicator_item_layout = R.layout.setting_menu_indicator_item_layout;
        public static final int setting_menu_item_layout = R.layout.setting_menu_item_layout;
        public static final int setting_menu_switch_item_layout = R.layout.setting_menu_switch_item_layout;
        public static final int slide_instruct_view_layout = R.layout.slide_instruct_view_layout;
        public static final int slide_menu_view_layout = R.layout.slide_menu_view_layout;
        public static final int swipe_ad_card = R.layout.swipe_ad_card;
        public static final int swipe_edit_app_item_layout = R.layout.swipe_edit_app_item_layout;
        public static final int swipe_progress_dialog = R.layout.swipe_progress_dialog;
        public static final int swipe_setting_layout = R.layout.swipe_setting_layout;
        public static final int swipe_show_occassion_dialog = R.layout.swipe_show_occassion_dialog;
        public static final int swipe_slient_app_dialog = R.layout.swipe_slient_app_dialog;
        public static final int swipe_slient_app_item_layout = R.layout.swipe_slient_app_item_layout;
        public static final int swipe_trigger_mode_dialog = R.layout.swipe_trigger_mode_dialog;
        public static final int swpie_trigger_area_layout = R.layout.swpie_trigger_area_layout;
        public static final int webview_layout = R.layout.webview_layout;
    }

    /**
     * String ids only; the text itself stays in the string resources.
     */
    public static final class string {
        public static final int bottom_left_text = R.string.bottom_left_text;
        public static final int bottom_right_text = R.string.bottom_right_text;
        public static final int duswipe_guide_close = R.string.duswipe_guide_close;
        public static final int duswipe_guide_hint = R.string.duswipe_guide_hint;
        public static final int duswipe_item_camera = R.string.duswipe_item_camera;
        public static final int duswipe_item_flashlight = R.string.duswipe_item_flashlight;
        public static final int duswipe_setting_menu_trigger_mode = R.string.duswipe_setting_menu_trigger_mode;
        public static final int duswipe_toast_flashLigt_used_by_other = R.string.duswipe_toast_flashLigt_used_by_other;
        public static final int duswipe_tool_item_search = R.string.duswipe_tool_item_search;
        public static final int duswipe_trigger_mode_float_helper_and_trigger_from_corner = R.string.duswipe_trigger_mode_float_helper_and_trigger_from_corner;
        public static final int duswipe_trigger_mode_float_helper_only = R.string.duswipe_trigger_mode_float_helper_only;
        public static final int duswipe_trigger_mode_trigger_from_corner_only = R.string.duswipe_trigger_mode_trigger_from_corner_only;
        public static final int edit_app_cancel = R.string.edit_app_cancel;
        public static final int edit_app_ok = R.string.edit_app_ok;
        public static final int edit_app_title = R.string.edit_app_title;
        public static final int item_airplane = R.string.item_airplane;
        public static final int item_bluetooth = R.string.item_bluetooth;
        public static final int item_brightness = R.string.item_brightness;
        public static final int item_data = R.string.item_data;
        public static final int item_gps = R.string.item_gps;
        public static final int item_rotation = R.string.item_rotation;
        public static final int item_sound = R.string.item_sound;
        public static final int item_sound_slient = R.string.item_sound_slient;
        public static final int item_sound_vibrate = R.string.item_sound_vibrate;
        public static final int item_swipe_setting = R.string.item_swipe_setting;
        public static final int item_wlan = R.string.item_wlan;
        public static final int search_bar_enable = R.string.search_bar_enable;
        public static final int search_settings = R.string.search_settings;
        public static final int setting_enable_swipe = R.string.setting_enable_swipe;
        public static final int setting_menu_inactive = R.string.setting_menu_inactive;
        public static final int setting_menu_show_occasion = R.string.setting_menu_show_occasion;
        public static final int setting_menu_trigger_area = R.string.setting_menu_trigger_area;
        public static final int setting_tip = R.string.setting_tip;
        public static final int show_occassion_home_only = R.string.show_occassion_home_only;
        public static final int show_occassion_home_with_all_apps = R.string.show_occassion_home_with_all_apps;
        public static final int show_occassion_home_without_full_screen = R.string.show_occassion_home_without_full_screen;
        public static final int slient_app_dialog_title = R.string.slient_app_dialog_title;
        public static final int slient_app_none_second_title = R.string.slient_app_none_second_title;
        public static final int slient_app_second_title = R.string.slient_app_second_title;
        public static final int smart_settings_open_switch = R.string.smart_settings_open_switch;
        public static final int swipe_edit_app_dialog_limit = R.string.swipe_edit_app_dialog_limit;
    }

    /**
     * Style ids as R.style gives them.
     */
    public static final class style {
        public static final int AppLockDialogStyle = R.style.AppLockDialogStyle;
        public static final int Swipe_Intelligence_Dialog = R.style.Swipe_Intelligence_Dialog;
    }
}
