package com.duapps.scene;

/**
 * The scene part's resource ids as its classes name them; each takes its value from the generated R.
 */
public final class SceneResources {

    /**
     * Animation ids from R.anim. Each field takes R's value when the class initialises, so a field
     * always holds the same id as the R field it names.
     */
    public static final class AnimRes {
        /**
         * The field name repeats the resource name, so a field can be found by searching for the
         * XML file it refers to.
         */
        public static final int access_finish_slide_arrow_fade_in = R.anim.access_finish_slide_arrow_fade_in;
        public static final int ad_content_in_bottom_anim = R.anim.ad_content_in_bottom_anim;
        public static final int appicon_out_anim = R.anim.appicon_out_anim;
        public static final int diagnostic_card_item_anim = R.anim.diagnostic_card_item_anim;
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
        public static final int new_result_page_left_out = R.anim.new_result_page_left_out;
        public static final int new_result_page_right_in = R.anim.new_result_page_right_in;
    }

    /**
     * Colour ids from R.color. They are resource ids, not ARGB values, so they must be resolved
     * through Resources before they are drawn.
     */
    public static final class ColorRes {
        public static final int cpu_cool_blue_background = R.color.cpu_cool_blue_background;
        public static final int cpu_cool_purple_background = R.color.cpu_cool_purple_background;
        public static final int cpu_cool_red_background = R.color.cpu_cool_red_background;
        public static final int cpu_scan_text_color = R.color.cpu_scan_text_color;
        public static final int single_result_adunlock_btn_text = R.color.single_result_adunlock_btn_text;
        public static final int single_result_adunlock_desc = R.color.single_result_adunlock_desc;
        public static final int single_result_page_background = R.color.single_result_page_background;
    }

    /**
     * Dimension ids from R.dimen. Each id still has to be resolved through Resources to get a size
     * in pixels.
     */
    public static final class DimenRes {
        public static final int cpu_icon_list_fading_edge = R.dimen.cpu_icon_list_fading_edge;
        public static final int cpu_scan_end_temperature_text_size = R.dimen.cpu_scan_end_temperature_text_size;
        public static final int cpu_scan_text_size = R.dimen.cpu_scan_text_size;
        public static final int cpu_temperature_margin_size = R.dimen.cpu_temperature_margin_size;
        public static final int list_fading_edge = R.dimen.list_fading_edge;
        public static final int lp_backview_icon_margin_bottom = R.dimen.lp_backview_icon_margin_bottom;
        public static final int lp_backview_icon_margin_top = R.dimen.lp_backview_icon_margin_top;
        /**
         * "buttom" is spelled as the resource is named. A field may be renamed freely, but the R
         * side must keep matching the XML name.
         */
        public static final int lp_buttom_panel_instruction_content_padding_top_bottom = R.dimen.lp_buttom_panel_instruction_content_padding_top_bottom;
        public static final int round_rect_degree = R.dimen.round_rect_degree;
        public static final int runapp_iconshow_size = R.dimen.runapp_iconshow_size;
        public static final int shine_line_width = R.dimen.shine_line_width;
        public static final int small_card_right_width = R.dimen.small_card_right_width;
    }

    /**
     * Drawable ids from R.drawable. The notification icons (ds_ic_notify_scene_*) and the in-app
     * icons (ds_ic_scene_*) are separate resources, one pair per scene.
     */
    public static final class DrawableRes {
        public static final int default_apk_icon = R.drawable.default_apk_icon;
        public static final int ds_ad_default_small_icon = R.drawable.ds_ad_default_small_icon;
        public static final int ds_adunlock_card_switch_off = R.drawable.ds_adunlock_card_switch_off;
        public static final int ds_adunlock_card_switch_on = R.drawable.ds_adunlock_card_switch_on;
        public static final int ds_cpu_cooler_finish = R.drawable.ds_cpu_cooler_finish;
        public static final int ds_cpucooler_fan = R.drawable.ds_cpucooler_fan;
        public static final int ds_cpucooler_lines_black = R.drawable.ds_cpucooler_lines_black;
        public static final int ds_cpucooler_lines_white = R.drawable.ds_cpucooler_lines_white;
        public static final int ds_cpucooler_outterline_ring1 = R.drawable.ds_cpucooler_outterline_ring1;
        public static final int ds_cpucooler_outterline_ring2 = R.drawable.ds_cpucooler_outterline_ring2;
        /**
         * Each notify icon here has an in-app twin below with the same suffix. A new scene needs
         * both.
         */
        public static final int ds_ic_notify_scene_cellular_used = R.drawable.ds_ic_notify_scene_cellular_used;
        public static final int ds_ic_notify_scene_cpu = R.drawable.ds_ic_notify_scene_cpu;
        public static final int ds_ic_notify_scene_cpucool = R.drawable.ds_ic_notify_scene_cpucool;
        public static final int ds_ic_notify_scene_power_consumption = R.drawable.ds_ic_notify_scene_power_consumption;
        public static final int ds_ic_notify_scene_power_low = R.drawable.ds_ic_notify_scene_power_low;
        public static final int ds_ic_notify_scene_ramlow = R.drawable.ds_ic_notify_scene_ramlow;
        public static final int ds_ic_scene_cellular_used = R.drawable.ds_ic_scene_cellular_used;
        public static final int ds_ic_scene_cpu = R.drawable.ds_ic_scene_cpu;
        public static final int ds_ic_scene_cpucool = R.drawable.ds_ic_scene_cpucool;
        public static final int ds_ic_scene_power_consumption = R.drawable.ds_ic_scene_power_consumption;
        public static final int ds_ic_scene_power_low = R.drawable.ds_ic_scene_power_low;
        public static final int ds_ic_scene_ramlow = R.drawable.ds_ic_scene_ramlow;
        public static final int new_res_page_big_default = R.drawable.new_res_page_big_default;
        public static final int single_result_adunlock_switch_off = R.drawable.single_result_adunlock_switch_off;
        public static final int single_result_adunlock_switch_on = R.drawable.single_result_adunlock_switch_on;
    }

    /**
     * View ids from R.id. A lookup finds a view only in a layout that declares the id.
     */
    public static final class IdRes {
        public static final int ad_action_btn = R.id.ad_action_btn;
        public static final int ad_action_btn_bg = R.id.ad_action_btn_bg;
        public static final int ad_card_action_btn = R.id.ad_card_action_btn;
        public static final int ad_card_big_image = R.id.ad_card_big_image;
        public static final int ad_icon = R.id.ad_icon;
        public static final int ad_item_desc = R.id.ad_item_desc;
        public static final int ad_item_icon = R.id.ad_item_icon;
        public static final int ad_item_title = R.id.ad_item_title;
        public static final int ad_layout = R.id.ad_layout;
        public static final int ad_name = R.id.ad_name;
        public static final int adunlock_card_content = R.id.adunlock_card_content;
        public static final int adunlock_content = R.id.adunlock_content;
        public static final int adunlock_dialog_close_icon = R.id.adunlock_dialog_close_icon;
        public static final int adunlock_enable_btn = R.id.adunlock_enable_btn;
        public static final int adunlock_switch = R.id.adunlock_switch;
        public static final int appicon_grid = R.id.appicon_grid;
        public static final int apps_close_common_text_layout = R.id.apps_close_common_text_layout;
        public static final int apps_close_content = R.id.apps_close_content;
        public static final int apps_close_result_icon = R.id.apps_close_result_icon;
        public static final int apps_count = R.id.apps_count;
        public static final int backview_icon = R.id.backview_icon;
        public static final int battery_common_text_layout = R.id.battery_common_text_layout;
        public static final int battery_extend_content = R.id.battery_extend_content;
        public static final int battery_result_icon = R.id.battery_result_icon;
        public static final int blank_white_bg = R.id.blank_white_bg;
        public static final int card_area = R.id.card_area;
        public static final int card_list_view = R.id.card_list_view;
        public static final int com_common_text_layout = R.id.com_common_text_layout;
        public static final int common_content = R.id.common_content;
        public static final int common_fixed_text = R.id.common_fixed_text;
        public static final int common_problem_text = R.id.common_problem_text;
        public static final int common_result_icon = R.id.common_result_icon;
        public static final int complete_checkview = R.id.complete_checkview;
        public static final int complete_star1 = R.id.complete_star1;
        public static final int complete_star2 = R.id.complete_star2;
        public static final int complete_star3 = R.id.complete_star3;
        public static final int complete_star4 = R.id.complete_star4;
        public static final int cool_common_text_layout = R.id.cool_common_text_layout;
        public static final int cool_result_icon = R.id.cool_result_icon;
        public static final int cpu_cool_content = R.id.cpu_cool_content;
        public static final int dropd_count = R.id.dropd_count;
        public static final int extend_count = R.id.extend_count;
        public static final int fake_head_content = R.id.fake_head_content;
        public static final int google_ad = R.id.google_ad;
        public static final int landing_apps = R.id.landing_apps;
        public static final int landing_button = R.id.landing_button;
        public static final int landing_container = R.id.landing_container;
        public static final int landing_content = R.id.landing_content;
        public static final int landing_title = R.id.landing_title;
        public static final int mem_clean_content = R.id.mem_clean_content;
        public static final int mem_common_text_layout = R.id.mem_common_text_layout;
        public static final int mem_count = R.id.mem_count;
        public static final int mem_result_icon = R.id.mem_result_icon;
        public static final int new_res_adunlock_desc = R.id.new_res_adunlock_desc;
        public static final int new_res_adunlock_icon = R.id.new_res_adunlock_icon;
        public static final int new_res_adunlock_title = R.id.new_res_adunlock_title;
        public static final int new_res_renrelix_desc = R.id.new_res_renrelix_desc;
        public static final int new_res_renrelix_icon = R.id.new_res_renrelix_icon;
        public static final int new_res_renrelix_title = R.id.new_res_renrelix_title;
        public static final int notification_button = R.id.notification_button;
        public static final int notification_content = R.id.notification_content;
        public static final int notification_icon = R.id.notification_icon;
        public static final int notification_icon_text = R.id.notification_icon_text;
        public static final int notification_title = R.id.notification_title;
        public static final int problem_common_text_layout = R.id.problem_common_text_layout;
        public static final int problem_fix_content = R.id.problem_fix_content;
        public static final int problem_result_icon = R.id.problem_result_icon;
        public static final int recommend_card_content = R.id.recommend_card_content;
        public static final int recommend_icon = R.id.recommend_icon;
        public static final int renrelix_content = R.id.renrelix_content;
        public static final int renrelix_install_btn = R.id.renrelix_install_btn;
        public static final int renrelix_install_btn_notification = R.id.renrelix_install_btn_notification;
        public static final int result_page = R.id.result_page;
        public static final int result_page_head_content = R.id.result_page_head_content;
        public static final int resultcard_header_portrait = R.id.resultcard_header_portrait;
        public static final int resultcard_header_title = R.id.resultcard_header_title;
        public static final int shimmer_container = R.id.shimmer_container;
        public static final int single_res_page_head_bg = R.id.single_res_page_head_bg;
        public static final int slide_arrow = R.id.slide_arrow;
        /**
         * spring and springRopeView are two separate ids, and each keeps its resource's exact
         * case.
         */
        public static final int spring = R.id.spring;
        public static final int springRopeView = R.id.springRopeView;
        public static final int toolbox_normal_list_item_image = R.id.toolbox_normal_list_item_image;
        public static final int toolbox_normal_listitem_des = R.id.toolbox_normal_listitem_des;
        public static final int toolbox_normal_listitem_icon = R.id.toolbox_normal_listitem_icon;
        public static final int toolbox_normal_listitem_name = R.id.toolbox_normal_listitem_name;
    }

    /**
     * Layout ids from R.layout, for inflating and for RemoteViews.
     */
    public static final class LayoutRes {
        public static final int ds_ad_admob_content_layout = R.layout.ds_ad_admob_content_layout;
        public static final int ds_ad_admob_install_layout = R.layout.ds_ad_admob_install_layout;
        public static final int ds_ad_large_card = R.layout.ds_ad_large_card;
        public static final int ds_ad_small_card = R.layout.ds_ad_small_card;
        public static final int ds_adunlock_card = R.layout.ds_adunlock_card;
        public static final int ds_appicon_layout = R.layout.ds_appicon_layout;
        public static final int ds_card_header = R.layout.ds_card_header;
        public static final int ds_completemark_star_layout = R.layout.ds_completemark_star_layout;
        public static final int ds_cpu_animator_layout = R.layout.ds_cpu_animator_layout;
        public static final int ds_dialog_adunlock = R.layout.ds_dialog_adunlock;
        public static final int ds_inner_single_page_ad_am_content_layout = R.layout.ds_inner_single_page_ad_am_content_layout;
        public static final int ds_inner_single_page_ad_am_install_layout = R.layout.ds_inner_single_page_ad_am_install_layout;
        public static final int ds_landing_page_activity = R.layout.ds_landing_page_activity;
        public static final int ds_landing_page_apps_run_back_view_layout = R.layout.ds_landing_page_apps_run_back_view_layout;
        public static final int ds_recommend_card = R.layout.ds_recommend_card;
        public static final int ds_result_card_layout = R.layout.ds_result_card_layout;
        public static final int ds_result_card_view_new = R.layout.ds_result_card_view_new;
        /**
         * The oneline and twoline notification layouts are separate resources, so a change made to
         * one is not made to the other.
         */
        public static final int ds_scene_notification_oneline = R.layout.ds_scene_notification_oneline;
        public static final int ds_scene_notification_twoline = R.layout.ds_scene_notification_twoline;
    }

    /**
     * String ids from R.string. Each still has to be resolved through Resources or Context to get
     * the text.
     */
    public static final class StringRes {
        public static final int adunlock_card_title = R.string.adunlock_card_title;
        public static final int battery_low_btn = R.string.battery_low_btn;
        public static final int battery_low_content = R.string.battery_low_content;
        public static final int battery_low_tickertext = R.string.battery_low_tickertext;
        public static final int battery_low_title = R.string.battery_low_title;
        public static final int battery_sharpdec_title = R.string.battery_sharpdec_title;
        public static final int cpu_cooler_message = R.string.cpu_cooler_message;
        public static final int cpu_cooler_right_icon_text = R.string.cpu_cooler_right_icon_text;
        public static final int cpu_cooler_tickertext = R.string.cpu_cooler_tickertext;
        public static final int cpu_scanning_msg = R.string.cpu_scanning_msg;
        public static final int ds_ad_nonetwork_message = R.string.ds_ad_nonetwork_message;
        public static final int landing_page_apps_running = R.string.landing_page_apps_running;
        public static final int landing_page_no_apps = R.string.landing_page_no_apps;
        public static final int landing_page_title_problem_found = R.string.landing_page_title_problem_found;
        public static final int landing_page_title_suggestion = R.string.landing_page_title_suggestion;
        public static final int netflow_screenoff_btn = R.string.netflow_screenoff_btn;
        public static final int netflow_screenoff_title = R.string.netflow_screenoff_title;
        public static final int total_cpu_content = R.string.total_cpu_content;
        public static final int total_cpu_title = R.string.total_cpu_title;
        public static final int total_memory_tickertext = R.string.total_memory_tickertext;
    }

    /**
     * Style ids from R.style; the name keeps R's underscore form of the dotted style name.
     */
    public static final class StyleRes {
        public static final int MyTheme_FeedDialog = R.style.MyTheme_FeedDialog;
    }

    /**
     * Attribute sets from R.styleable. Each int[] is passed to obtainStyledAttributes, and each
     * Name_attr field is an index into the TypedArray that call returns.
     */
    public static final class Styleable {
        /**
         * This field refers to the same array object as R.styleable.SpringRopeView, not to a copy.
         */
        public static final int[] SpringRopeView = R.styleable.SpringRopeView;
        public static final int SpringRopeView_amplitude_count = R.styleable.SpringRopeView_amplitude_count;
        public static final int SpringRopeView_amplitude_time = R.styleable.SpringRopeView_amplitude_time;
        /**
         * back_color appears only in this class; StyleableRes lists SpringRopeView without it.
         */
        public static final int SpringRopeView_back_color = R.styleable.SpringRopeView_back_color;
        public static final int SpringRopeView_line_position = R.styleable.SpringRopeView_line_position;
        public static final int SpringRopeView_max_amplitude = R.styleable.SpringRopeView_max_amplitude;
    }

    /**
     * A second set of styleable ids. Its SpringRopeView fields read the same R fields as
     * Styleable, so an index is the same whichever class it is read from.
     */
    public static final class StyleableRes {
        public static final int[] DS_CommonSingleResultCard = R.styleable.DS_CommonSingleResultCard;
        public static final int DS_CommonSingleResultCard_ds_adBtnBg = R.styleable.DS_CommonSingleResultCard_ds_adBtnBg;
        public static final int DS_CommonSingleResultCard_ds_adBtnTextColor = R.styleable.DS_CommonSingleResultCard_ds_adBtnTextColor;
        public static final int DS_CommonSingleResultCard_ds_adunlockBtnBg = R.styleable.DS_CommonSingleResultCard_ds_adunlockBtnBg;
        public static final int DS_CommonSingleResultCard_ds_adunlockBtnTextColor = R.styleable.DS_CommonSingleResultCard_ds_adunlockBtnTextColor;
        public static final int DS_CommonSingleResultCard_ds_adunlockDesTextColor = R.styleable.DS_CommonSingleResultCard_ds_adunlockDesTextColor;
        public static final int DS_CommonSingleResultCard_ds_adunlockSwitchOff = R.styleable.DS_CommonSingleResultCard_ds_adunlockSwitchOff;
        public static final int DS_CommonSingleResultCard_ds_adunlockSwitchOn = R.styleable.DS_CommonSingleResultCard_ds_adunlockSwitchOn;
        public static final int DS_CommonSingleResultCard_ds_adunlockTitleTextColor = R.styleable.DS_CommonSingleResultCard_ds_adunlockTitleTextColor;
        public static final int DS_CommonSingleResultCard_ds_commonTextContent = R.styleable.DS_CommonSingleResultCard_ds_commonTextContent;
        public static final int DS_CommonSingleResultCard_ds_commonTextTitle = R.styleable.DS_CommonSingleResultCard_ds_commonTextTitle;
        public static final int DS_CommonSingleResultCard_ds_headerBg = R.styleable.DS_CommonSingleResultCard_ds_headerBg;
        public static final int DS_CommonSingleResultCard_ds_headerTextColor = R.styleable.DS_CommonSingleResultCard_ds_headerTextColor;
        public static final int[] FontTextView = R.styleable.FontTextView;
        public static final int FontTextView_autoResize = R.styleable.FontTextView_autoResize;
        public static final int FontTextView_fontSize1 = R.styleable.FontTextView_fontSize1;
        public static final int FontTextView_fontSize2 = R.styleable.FontTextView_fontSize2;
        public static final int FontTextView_fontType = R.styleable.FontTextView_fontType;
        public static final int FontTextView_isUseFontEver = R.styleable.FontTextView_isUseFontEver;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        /**
         * "rect_adius" is spelled as the attribute is named in R. Changing the R side means
         * changing the attribute in XML as well.
         */
        public static final int RoundImageView_rect_adius = R.styleable.RoundImageView_rect_adius;
        public static final int[] SpringRopeView = R.styleable.SpringRopeView;
        public static final int SpringRopeView_amplitude_count = R.styleable.SpringRopeView_amplitude_count;
        public static final int SpringRopeView_amplitude_time = R.styleable.SpringRopeView_amplitude_time;
        public static final int SpringRopeView_line_position = R.styleable.SpringRopeView_line_position;
        public static final int SpringRopeView_max_amplitude = R.styleable.SpringRopeView_max_amplitude;
        /**
         * Each array and its indexes must come from the same styleable. An index used against
         * another styleable's TypedArray reads the wrong attribute.
         */
        public static final int[] dusceneTextViewRipple = R.styleable.dusceneTextViewRipple;
        public static final int dusceneTextViewRipple_dusceneTextViewRippleBackground = R.styleable.dusceneTextViewRipple_dusceneTextViewRippleBackground;
        public static final int dusceneTextViewRipple_dusceneTextViewRippleColor = R.styleable.dusceneTextViewRipple_dusceneTextViewRippleColor;
        public static final int dusceneTextViewRipple_dusceneTextViewRippleCornerRadius = R.styleable.dusceneTextViewRipple_dusceneTextViewRippleCornerRadius;
        public static final int[] duscene_ripple = R.styleable.duscene_ripple;
        public static final int duscene_ripple_dusceneRippleBackground = R.styleable.duscene_ripple_dusceneRippleBackground;
        public static final int duscene_ripple_dusceneRippleColor = R.styleable.duscene_ripple_dusceneRippleColor;
        public static final int duscene_ripple_dusceneRippleCornerRadius = R.styleable.duscene_ripple_dusceneRippleCornerRadius;
    }
}
