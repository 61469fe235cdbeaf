/*
 * Groups integer resource identifiers into four nested holder classes by kind: layouts, view IDs,
 * drawables and dimensions. None of the code computes anything. Every field is a public static
 * final int that other code passes around as a handle. Most fields get their value in the
 * declaration, which makes them compile-time constants that javac copies into every class that
 * reads them. A few in each holder are blank finals filled in by that holder's static block, so
 * reading them is a run-time field access that first initializes the holding class, and callers
 * can't treat every field here as a constant expression.
 */
package com.duapps.search;

/**
 * The outer class holds no fields of its own. It only scopes the four nested holders, so a
 * reference reads as R2.Layout.x, R2.Id.x, R2.Drawable2.x or R2.Dimen.x.
 */
public final class R2 {
    /**
     * Layout values run from 2130968688 (0x7F040070) up to 2130968836 (0x7F040104), all sharing
     * the 0x7F04 prefix. The entry set in the static block below falls inside that span. Values
     * skip numbers, for example 2130968691 jumps to 2130968764 at pullup_for_more, so a new
     * entry's value can't be inferred from its alphabetical neighbour.
     */
    public static final class Layout {
        /**
         * A compile-time constant. Another class that reads du_waiting_view gets the literal
         * 2130968688 copied in when it is compiled, so changing the value here does not reach that
         * class until it is recompiled too.
         */
        public static final int du_waiting_view = 2130968688;
        public static final int duapps_ad_offer_wall_item_1 = 2130968689;
        public static final int duapps_ad_offer_wall_layout = 2130968690;
        public static final int duapps_ad_offer_wall_load_more_footer = 2130968691;
        /**
         * A blank final with no initializer. Java requires the static block to assign it exactly
         * once, and deleting that assignment is a compile error. Because it is not a constant
         * expression, it can't appear as a case label in a switch statement or as an annotation
         * element value, unlike the fields around it.
         */
        public static final int float_search_window_setting_view;
        public static final int pullup_for_more = 2130968764;
        public static final int search_ad_card_layout = 2130968777;
        public static final int search_ad_fragment_layout = 2130968778;
        public static final int search_bar_fragment_layout = 2130968779;
        public static final int search_bar_layout = 2130968780;
        public static final int search_buzz_item = 2130968781;
        public static final int search_card_battery = 2130968782;
        public static final int search_dialog_layout = 2130968783;
        public static final int search_enable_network_dialog_layout = 2130968784;
        public static final int search_engine_item_layout = 2130968785;
        public static final int search_engines_popup_layout = 2130968786;
        public static final int search_fragment_activity = 2130968787;
        public static final int search_history_item_layout = 2130968788;
        public static final int search_history_popup_layout = 2130968789;
        public static final int search_hotwords_card = 2130968790;
        public static final int search_loading_dialog_layout = 2130968791;
        public static final int search_loading_failed_layout = 2130968792;
        public static final int search_mysearch_item_layout = 2130968793;
        public static final int search_no_net_fragment_layout = 2130968794;
        public static final int search_webview_fragment_layout = 2130968795;
        public static final int standard_facebook_list_item = 2130968809;
        public static final int standard_normal_new_list_item = 2130968810;
        public static final int tab_fragment = 2130968831;
        public static final int toast_layout = 2130968833;
        public static final int toolbox_banner_big_item = 2130968834;
        public static final int toolbox_empty = 2130968835;
        public static final int toolbox_loadingdialog_circle = 2130968836;

        static {
            // Runs once, when Layout is first initialized. Reading
            // float_search_window_setting_view from another class triggers that initialization,
            // whereas reading one of the constant fields above does not. 2130968709 is 0x7F040085,
            // between duapps_ad_offer_wall_load_more_footer (0x7F040073) and pullup_for_more
            // (0x7F0400BC).
            float_search_window_setting_view = 2130968709;
        }
    }
    /**
     * View IDs use their own type byte. For example 2131624640 is 0x7F0E02C0. Entries here all fall in
     * 0x7F0E...., down to hotword_item_url_id, 2131623956, which is 0x7F0E0014. Each ID
     * must be unique within a view hierarchy where it is looked up, or findViewById returns the
     * first match.
     */
    public static final class Id {
        /**
         * Fields are listed by name, not by value. ad_card, two lines down, is 2131624639, one
         * below ad_big_image here. ad_container, 2131624184, is more than four hundred lower, so
         * declaration order says nothing about numeric order.
         */
        public static final int ad_big_image = 2131624640;
        public static final int ad_call_to_action = 2131624641;
        public static final int ad_card = 2131624639;
        public static final int ad_container = 2131624184;
        public static final int ad_desc = 2131624180;
        public static final int ad_empty = 2131624420;
        public static final int ad_icon = 2131624178;
        public static final int ad_layout = 2131624325;
        public static final int ad_offer_wall_lv = 2131624421;
        public static final int ad_offer_wall_more_footer_pb = 2131624422;
        public static final int ad_offer_wall_more_footer_tip = 2131624423;
        public static final int ad_title = 2131624179;
        public static final int ad_toolbox_item_action_tv = 2131624415;
        public static final int ad_toolbox_item_desc_tv = 2131624418;
        public static final int ad_toolbox_item_icon_iv = 2131624414;
        public static final int ad_toolbox_item_label = 2131624419;
        public static final int ad_toolbox_item_ratingbar = 2131624417;
        public static final int ad_toolbox_item_title_tv = 2131624416;
        public static final int ad_view_pager = 2131624643;
        public static final int black_bg = 2131624644;
        public static final int btn_negative = 2131624660;
        public static final int btn_positive = 2131624661;
        public static final int cancel = 2131624453;
        public static final int cancel_area = 2131624662;
        public static final int clear_area = 2131624650;
        public static final int clear_logo = 2131624651;
        public static final int click_for_more = 2131624604;
        public static final int container = 2131624194;
        public static final int du_search_bar = 2131624671;
        public static final int du_waiting_content_text = 2131624413;
        public static final int du_waiting_content_view = 2131624412;
        public static final int fb_header = 2131624708;
        public static final int fb_image = 2131624710;
        /**
         * Not a constant variable, so a switch over view IDs in another class can't list it as a
         * case label. Comparing with if and else works, because that reads the field at run time.
         */
        public static final int float_search_container;
        public static final int hotword_item_url_id = 2131623956;
        public static final int icon = 2131624087;
        public static final int is_open;
        /**
         * 2131623962 is 0x7F0E001A. It is part of a small low-numbered cluster together with
         * hotword_item_url_id, search_engine_name_id (2131623983, 0x7F0E002F) and up (2131623992,
         * 0x7F0E0038). These sit far below the 0x7F0E01xx to 0x7F0E03xx values of the other view
         * IDs.
         */
        public static final int item_touch_helper_previous_elevation = 2131623962;
        public static final int listView = 2131624751;
        public static final int loader_progress = 2131624606;
        public static final int loader_tips = 2131624605;
        public static final int loading_circle = 2131624348;
        public static final int loading_text = 2131624245;
        public static final int message = 2131624274;
        public static final int no_net_message = 2131624676;
        public static final int pb = 2131624680;
        public static final int search_area = 2131624653;
        /**
         * search_bar, search_bar_bg and search_bar_view share a prefix but are three distinct IDs:
         * 2131624110, 2131624670 and 2131624645. Passing the wrong one to findViewById returns
         * whichever view carries that ID, or null when none in the hierarchy does.
         */
        public static final int search_bar = 2131624110;
        public static final int search_bar_bg = 2131624670;
        public static final int search_bar_view = 2131624645;
        public static final int search_buzz_card = 2131624642;
        /**
         * search_buzz_head (2131624658) and search_buzz_header (2131624673) differ only by two
         * letters but hold different values. A lookup by either name finds only views tagged with
         * that exact value.
         */
        public static final int search_buzz_head = 2131624658;
        public static final int search_buzz_header = 2131624673;
        public static final int search_buzz_item_layout = 2131624656;
        public static final int search_buzz_refresh = 2131624674;
        public static final int search_choice_engine = 2131624648;
        public static final int search_edit_text = 2131624649;
        public static final int search_engine_icon = 2131624667;
        public static final int search_engine_name = 2131624668;
        public static final int search_engine_name_id = 2131623983;
        public static final int search_engines = 2131624646;
        public static final int search_engines_icon = 2131624647;
        public static final int search_engines_popup_ll = 2131624669;
        public static final int search_history_item_text = 2131624672;
        public static final int search_logo = 2131624491;
        public static final int search_logo_divider = 2131624652;
        public static final int search_mobile_image = 2131624665;
        public static final int search_mobile_text = 2131624666;
        public static final int search_mysearch_listview = 2131624655;
        public static final int search_network_check = 2131624678;
        public static final int search_records_listview = 2131624654;
        public static final int search_reload = 2131624677;
        public static final int search_result_card = 2131624657;
        public static final int search_webview = 2131624679;
        public static final int search_wlan_image = 2131624663;
        public static final int search_wlan_text = 2131624664;
        public static final int swipe_search_bar = 2131624490;
        public static final int title = 2131624053;
        /**
         * Its value, 2131624473, is the lowest of the three IDs set in the static block, even
         * though it is assigned last there.
         */
        public static final int title_left_button;
        public static final int toast_message = 2131624752;
        public static final int toolbox_normal_list_item_image = 2131624205;
        public static final int toolbox_normal_listitem_des = 2131624208;
        public static final int toolbox_normal_listitem_free_btn = 2131624209;
        public static final int toolbox_normal_listitem_free_btn_parent = 2131624711;
        public static final int toolbox_normal_listitem_icon = 2131624206;
        public static final int toolbox_normal_listitem_label = 2131624712;
        public static final int toolbox_normal_listitem_name = 2131624207;
        public static final int toolbox_normal_listitem_rating = 2131624709;
        public static final int trending_layout = 2131624659;
        public static final int up = 2131623992;
        /**
         * 2131624754, which is 0x7F0E0332, is the largest view ID declared in Id. With
         * hotword_item_url_id at the low end, every Id value, including the three from the static
         * block, lies in 0x7F0E0014 through 0x7F0E0332.
         */
        public static final int v2_empty_refresh = 2131624754;
        public static final int v2_toolbox_emptyview_tips = 2131624753;
        public static final int view_board = 2131624675;

        static {
            // These three consecutive IDs, 0x7F0E0219 to 0x7F0E021B, must be set before any code
            // reads them. Java guarantees this by running the static block when the class is first
            // initialized.
            float_search_container = 2131624474;
            // The order of the three assignments has no effect on the result. No statement in the
            // block reads another field, and each field just receives its own literal.
            is_open = 2131624475;
            title_left_button = 2131624473;
        }
    }
    /**
     * Drawable identifiers with prefix 0x7F02. ad_label_result, 2130837572 (0x7F020044), is the
     * smallest declared here. ysbsdk_commercial_icon, 2130838442 (0x7F0203AA), is the largest. The
     * three entries set in the static block fall between them.
     */
    public static final class Drawable2 {
        public static final int ad_label_result = 2130837572;
        public static final int ad_offer_wall_indeterminate_loading_footer = 2130837577;
        public static final int booster_ad_card_dl_btn = 2130837621;
        public static final int booster_ad_card_round_corner_bg = 2130837622;
        /**
         * The name suffixes skip 4 and 5, yet buzz_item_2 through buzz_item_7 take the consecutive
         * values 2130837642 to 2130837645. The number in a name does not map to an offset in the
         * value, and buzz_item_default follows at 2130837646.
         */
        public static final int buzz_item_2 = 2130837642;
        public static final int buzz_item_3 = 2130837643;
        public static final int buzz_item_6 = 2130837644;
        public static final int buzz_item_7 = 2130837645;
        public static final int buzz_item_default = 2130837646;
        public static final int buzz_item_swipe_drawable = 2130837647;
        public static final int card_content_bg = 2130837667;
        public static final int coins_label = 2130837672;
        public static final int cta_btn_bg = 2130837715;
        public static final int fb_banner_bg = 2130837859;
        public static final int float_search_switch_bg = 2130837876;
        public static final int interstitial_video_text_bg = 2130837986;
        public static final int learn_more_bg = 2130838000;
        public static final int loading_dialog_black_board = 2130838003;
        public static final int loading_dialog_circle = 2130838004;
        public static final int loading_dialog_icon = 2130838005;
        public static final int new_bottom_free = 2130838075;
        public static final int new_refresh_btn = 2130838080;
        public static final int offerwall_bg_normal = 2130838106;
        public static final int offerwall_btn_bg = 2130838107;
        public static final int offerwall_rate_star_empty = 2130838108;
        public static final int offerwall_rate_star_full = 2130838109;
        public static final int offerwall_rate_star_half = 2130838110;
        public static final int offerwall_scrollbar_bg = 2130838111;
        public static final int play_btn_bg = 2130838127;
        public static final int progress_bar_states = 2130838134;
        public static final int ratingbar_progress_offerwall_drawable = 2130838141;
        public static final int ratingbar_scene_drawable = 2130838142;
        public static final int scrollbar_thumb_personal_center = 2130838188;
        public static final int search_ad_bg = 2130838189;
        public static final int search_ad_card_dl_btn = 2130838190;
        public static final int search_ad_fragment_drawable = 2130838191;
        public static final int search_bar_drawable = 2130838192;
        public static final int search_bar_lock_screen_drawable = 2130838193;
        /**
         * Layout also has a search_buzz_item, valued 2130968781. Only the enclosing class tells
         * the two apart. Swapping R2.Drawable2 for R2.Layout passes a layout handle where a
         * drawable handle is expected, and the int type does not catch it.
         */
        public static final int search_buzz_item = 2130838194;
        public static final int search_buzz_item2 = 2130838195;
        public static final int search_buzz_item3 = 2130838196;
        public static final int search_buzz_item6 = 2130838197;
        public static final int search_buzz_item7 = 2130838198;
        public static final int search_buzz_lock_srceen_drawable = 2130838199;
        /**
         * Id also declares search_buzz_refresh, as 2131624674. This drawable handle and that view
         * ID are unrelated numbers that happen to share a name.
         */
        public static final int search_buzz_refresh = 2130838200;
        /**
         * Id has a search_choice_engine as well, as 2131624648. The qualifier R2.Drawable2 selects
         * this drawable handle, 2130838201.
         */
        public static final int search_choice_engine = 2130838201;
        public static final int search_dialog_drawable = 2130838202;
        public static final int search_dialog_negative_btn = 2130838203;
        public static final int search_dialog_positive_btn = 2130838204;
        public static final int search_enable_cancel_normal = 2130838205;
        public static final int search_enable_cancel_pressed = 2130838206;
        public static final int search_enable_network_cancel_drawable = 2130838207;
        /**
         * For each of the four engines, the small drawable's value is the big one's plus one. Bing
         * is 2130838208 and 2130838209, and Yahoo is 2130838215 and 2130838216. This follows only
         * from adjacent entries, not from any rule the code enforces, and
         * search_engines_popup_drawable at 2130838214 breaks the run between the Google and Yahoo
         * pairs.
         */
        public static final int search_engines_bing_big = 2130838208;
        public static final int search_engines_bing_small = 2130838209;
        public static final int search_engines_default_big = 2130838210;
        public static final int search_engines_default_small = 2130838211;
        public static final int search_engines_google_big = 2130838212;
        public static final int search_engines_google_small = 2130838213;
        public static final int search_engines_popup_drawable = 2130838214;
        public static final int search_engines_yahoo_big = 2130838215;
        public static final int search_engines_yahoo_small = 2130838216;
        public static final int search_history_icon = 2130838217;
        public static final int search_history_item_drawable = 2130838218;
        public static final int search_history_up = 2130838219;
        public static final int search_item_all_corners_drawable = 2130838220;
        public static final int search_item_bottom_two_drawable = 2130838221;
        public static final int search_item_none_drawable = 2130838222;
        public static final int search_item_top_two_drawable = 2130838223;
        public static final int search_list_drawable = 2130838224;
        public static final int search_loading = 2130838225;
        public static final int search_loading_circle_bg_drawable = 2130838226;
        /**
         * Id also declares a search_logo, valued 2131624491. This drawable, 2130838227, is a
         * different handle. Its neighbours search_logo_normal (2130838232) and search_logo_pressed
         * (2130838233) form an adjacent pair, as do search_logo_clear_normal and
         * search_logo_clear_pressed at 2130838229 and 2130838230.
         */
        public static final int search_logo = 2130838227;
        public static final int search_logo_clear_drawable = 2130838228;
        public static final int search_logo_clear_normal = 2130838229;
        public static final int search_logo_clear_pressed = 2130838230;
        public static final int search_logo_drawable = 2130838231;
        public static final int search_logo_normal = 2130838232;
        public static final int search_logo_pressed = 2130838233;
        public static final int search_logo_swipe = 2130838234;
        public static final int search_mobile_disable = 2130838235;
        public static final int search_mobile_enable = 2130838236;
        public static final int search_mysearch_icon = 2130838237;
        public static final int search_network_check_btn = 2130838238;
        public static final int search_network_error = 2130838239;
        public static final int search_result_card_box = 2130838240;
        public static final int search_swipe_normal = 2130838241;
        public static final int search_swipe_pressed = 2130838242;
        public static final int search_swipe_search_bar = 2130838243;
        public static final int search_wlan_disable = 2130838244;
        public static final int search_wlan_enable = 2130838245;
        /**
         * setting_close and setting_find get adjacent values, 2130838252 and 2130838253.
         * setting_open is 2130838264, eleven higher, so the three static-block drawables are not
         * one contiguous run. setting_page_back at 2130838265 follows setting_open directly.
         */
        public static final int setting_close;
        public static final int setting_find;
        public static final int setting_open;
        public static final int setting_page_back = 2130838265;
        public static final int setting_page_back_press = 2130838266;
        public static final int title_bar_left_button = 2130838400;
        public static final int toast_bg = 2130838402;
        public static final int toolbox_v2_network_mobile_off = 2130838403;
        public static final int toolbox_v2_network_wifi_off = 2130838404;
        public static final int v2_default_icon = 2130838430;
        public static final int v2_facebook_card_badge = 2130838431;
        public static final int v2_hot = 2130838432;
        public static final int v2_new = 2130838433;
        public static final int v2_scene_rate_star = 2130838434;
        public static final int v2_scene_rate_star_half = 2130838435;
        public static final int v2_toolbox_empty_no_network_img = 2130838436;
        public static final int ysbsdk_commercial_icon = 2130838442;

        static {
            // 2130838252 is 0x7F0202EC, still inside the drawable type range, so these three keep
            // the same type as their declared neighbours.
            setting_close = 2130838252;
            setting_find = 2130838253;
            setting_open = 2130838264;
        }
    }
    /**
     * Dimension identifiers in the 0x7F08 range fall into two clusters. ad_grid_item_height,
     * 2131230728 (0x7F080008), and the toolbox_* margin entries near 0x7F0800A0 sit far below the
     * run that starts at ad_loading_des_text_size, 2131231063 (0x7F080157). Each value is an
     * integer handle around two billion, not a size, so arithmetic on these fields, such as adding
     * two margins, gives a meaningless number.
     */
    public static final class Dimen {
        public static final int ad_grid_item_height = 2131230728;
        public static final int ad_loading_des_text_size = 2131231063;
        public static final int ad_offer_wall_list_divider_height = 2131231064;
        public static final int ad_offer_wall_loading_height = 2131231065;
        public static final int ad_offer_wall_loading_pb_size = 2131231066;
        public static final int ad_offer_wall_more_footer_right_margin = 2131231067;
        public static final int ad_offer_wall_more_footer_text_size = 2131231068;
        public static final int ad_toolbox_card_margin_boundary = 2131231071;
        public static final int ad_toolbox_card_rating_height = 2131231072;
        public static final int ad_toolbox_empty_refresh_btn_height = 2131231073;
        public static final int ad_toolbox_empty_refresh_btn_margin_top = 2131231074;
        public static final int ad_toolbox_empty_refresh_btn_width = 2131231075;
        public static final int ad_toolbox_empyt_refresh_btn_text_size = 2131231076;
        public static final int ad_toolbox_empyt_tips_line_space = 2131231077;
        public static final int ad_toolbox_empyt_tips_margin_right = 2131231078;
        public static final int ad_toolbox_empyt_tips_margin_top = 2131231079;
        public static final int ad_toolbox_empyt_tips_text_size = 2131231080;
        public static final int ad_toolbox_empyt_title_drawable_padding = 2131231081;
        public static final int ad_toolbox_empyt_title_text_size = 2131231082;
        public static final int ad_toolbox_footer_content_height = 2131231083;
        public static final int ad_toolbox_footer_content_loader_img_margin_right = 2131231084;
        public static final int ad_toolbox_footer_content_loader_progress_margin_right = 2131231085;
        public static final int ad_toolbox_footer_content_loader_tips_text_size = 2131231086;
        public static final int ad_toolbox_item_action_btn_height = 2131231087;
        public static final int ad_toolbox_item_action_btn_margin_right = 2131231088;
        public static final int ad_toolbox_item_action_btn_margin_top = 2131231089;
        public static final int ad_toolbox_item_action_btn_padding_left = 2131231090;
        public static final int ad_toolbox_item_action_btn_padding_right = 2131231091;
        public static final int ad_toolbox_item_action_btn_text_size = 2131231092;
        public static final int ad_toolbox_item_action_btn_width = 2131231093;
        public static final int ad_toolbox_item_des_line_spacing_extra = 2131231094;
        public static final int ad_toolbox_item_des_margin_left = 2131231095;
        public static final int ad_toolbox_item_des_margin_right = 2131231096;
        public static final int ad_toolbox_item_des_text_size = 2131231097;
        public static final int ad_toolbox_item_icon_margin_left = 2131231098;
        public static final int ad_toolbox_item_icon_margin_top = 2131231099;
        public static final int ad_toolbox_item_icon_size = 2131231100;
        public static final int ad_toolbox_item_label_width = 2131231101;
        public static final int ad_toolbox_item_name_margin_left = 2131231102;
        public static final int ad_toolbox_item_name_margin_right = 2131231103;
        public static final int ad_toolbox_item_name_margin_top = 2131231104;
        public static final int ad_toolbox_item_padding = 2131231105;
        public static final int ad_toolbox_item_padding_bottom = 2131231106;
        public static final int ad_toolbox_item_rating_height = 2131231107;
        public static final int ad_toolbox_item_rating_margin_left = 2131231108;
        public static final int ad_toolbox_item_rating_margin_top = 2131231109;
        public static final int ad_toolbox_item_title_text_size = 2131231110;
        public static final int ad_toolbox_offerwall_item_name_margin_left = 2131231111;
        public static final int ad_toolbox_offerwall_item_rating_height = 2131231112;
        public static final int ad_toolbox_offerwall_item_rating_margin_top = 2131231113;
        public static final int bar_height = 2131231135;
        public static final int bar_left = 2131231136;
        public static final int bar_tv_height = 2131231137;
        public static final int buzz_item_lock_srceen_text_size = 2131231149;
        public static final int float_height_line = 2131231392;
        /**
         * The static block assigns it 2131231393, which is 0x7F0802A1 and one above
         * float_height_line at 0x7F0802A0. These two are the only float_* dimensions in Dimen.
         */
        public static final int float_search_window_width;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131231407;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131231408;
        public static final int item_touch_helper_swipe_escape_velocity = 2131231409;
        /**
         * 2131230867 is 0x7F080093, part of the low cluster. swipe_ad_card_width, two lines down,
         * is 2131230877, ten higher, even though setting_title between them is 2131231507.
         */
        public static final int scene_ad_card_width = 2131230867;
        public static final int setting_title = 2131231507;
        public static final int swipe_ad_card_width = 2131230877;
        public static final int switch_height = 2131231555;
        public static final int switch_iv_right = 2131231556;
        public static final int switch_left = 2131231557;
        public static final int swith_tv_sz = 2131231558;
        public static final int title_width = 2131231566;
        public static final int toolbox_card_dl_icon_margin_top = 2131230880;
        public static final int toolbox_card_fb_image_height = 2131230881;
        public static final int toolbox_card_fb_image_margin_top = 2131230882;
        public static final int toolbox_card_icon_margin_top = 2131230883;
        public static final int toolbox_golden_item_coins_margin_bottom = 2131230884;
        public static final int toolbox_golden_item_horizontal_margin = 2131230885;
        public static final int toolbox_golden_item_image_margin_top = 2131230886;
        public static final int toolbox_golden_item_title_margin_bottom = 2131230887;
        public static final int toolbox_loading_des_text_size = 2131231569;
        public static final int toolbox_loadingdialog_text_margin_top = 2131231570;
        public static final int toolbox_lockscreen_margin_top = 2131230888;
        public static final int toolbox_standard_normal_list_item_free_btn_padding_right = 2131231571;
        public static final int toolbox_standard_normal_list_item_icon_margin_left = 2131230889;
        public static final int toolbox_standard_normal_list_item_icon_margin_top = 2131230890;
        public static final int toolbox_standard_normal_list_item_icon_size = 2131231572;
        public static final int toolbox_standard_normal_list_item_name_margin_left = 2131231573;
        public static final int toolbox_standard_normal_list_item_name_margin_right = 2131231574;
        public static final int toolbox_standard_normal_list_item_name_margin_top = 2131230891;
        public static final int toolbox_standard_normal_list_item_padding = 2131231575;
        public static final int toolbox_standard_normal_list_item_rating_height = 2131231576;
        public static final int toolbox_standard_normal_list_item_rating_margin_left = 2131231577;
        public static final int toolbox_standard_normal_list_item_rating_margin_top = 2131230892;
        public static final int toolbox_topic_item_height = 2131231578;
        public static final int toolbox_topic_item_horizontal_margin = 2131230893;
        public static final int toolbox_topic_item_image_margin_top = 2131230894;
        public static final int toolbox_topic_item_image_size = 2131231579;
        public static final int toolbox_topic_item_margin_top = 2131231580;
        public static final int toolbox_topic_item_ratingbar_height = 2131231581;
        public static final int toolbox_topic_item_ratingbar_margin_bottom = 2131231582;
        public static final int toolbox_topic_item_title_margin_bottom = 2131230895;
        public static final int toolbox_topic_item_title_text_size = 2131231583;
        public static final int toolbox_topic_more_btn_height = 2131231584;
        public static final int toolbox_topic_more_btn_margin_right = 2131231585;
        public static final int toolbox_topic_more_btn_text_size = 2131231586;
        public static final int toolbox_topic_more_btn_width = 2131231587;
        public static final int toolbox_topic_padding_top = 2131231588;
        public static final int toolbox_topic_title_layout_padding_top = 2131231589;
        public static final int toolbox_topic_title_margin_left = 2131231590;
        public static final int toolbox_topic_title_text_size = 2131231591;
        /**
         * The 21 yahoo_* dimensions run without gaps from 2131231605 to 2131231625, in declaration
         * order. Within this block alone, numeric and alphabetical order agree, unlike the
         * toolbox_* entries above them, which alternate between the two clusters.
         */
        public static final int yahoo_ad_card_difference = 2131231605;
        public static final int yahoo_ad_card_image_margin = 2131231606;
        public static final int yahoo_ad_card_margin = 2131231607;
        public static final int yahoo_history_popupwindow_height = 2131231608;
        public static final int yahoo_history_text_offset = 2131231609;
        public static final int yahoo_history_width_offset = 2131231610;
        public static final int yahoo_popupwindow_height = 2131231611;
        public static final int yahoo_popupwindow_margin_left = 2131231612;
        public static final int yahoo_popupwindow_margin_top = 2131231613;
        public static final int yahoo_search_bar_padding = 2131231614;
        public static final int yahoo_search_buzz_icon_size = 2131231615;
        public static final int yahoo_search_buzz_item_height = 2131231616;
        public static final int yahoo_search_buzz_item_margin_bottom = 2131231617;
        public static final int yahoo_search_buzz_item_margin_bottom_normal = 2131231618;
        public static final int yahoo_search_buzz_item_margin_right = 2131231619;
        public static final int yahoo_search_buzz_item_padding = 2131231620;
        public static final int yahoo_search_buzz_item_result_margin_right = 2131231621;
        public static final int yahoo_search_buzz_item_result_padding = 2131231622;
        public static final int yahoo_search_buzz_item_text_size = 2131231623;
        public static final int yahoo_search_dialog_margin = 2131231624;
        public static final int yahoo_search_dialog_width = 2131231625;

        static {
            // This is Dimen's only static block. Like the others, it leaves one non-constant
            // field, so reading R2.Dimen.float_search_window_width from another class is a field
            // access resolved at run time rather than a copied literal, and it initializes Dimen
            // on first use.
            float_search_window_width = 2131231393;
        }
    }
}
