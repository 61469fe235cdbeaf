package com.dl.shell.scenerydispatcher;

import com.photo.beautycamera.R;

/**
 * The dispatcher's resources, each field taking its value from the generated R.
 */
public class ResIds {

    public static class LayoutIds {
        public static final int shell_dialogactivity = R.layout.shell_dialogactivity;
        public static final int shell_dl_dialog_fragment_layout = R.layout.shell_dl_dialog_fragment_layout;
    }

    public static class ViewIds {
        public static final int ad_dialogview = R.id.ad_dialogview;
        public static final int dialog_close = R.id.dialog_close;
        public static final int dialog_content = R.id.dialog_content;
        public static final int image_header = R.id.image_header;
        public static final int image_header_textview = R.id.image_header_textview;
        public static final int install_btn_textview = R.id.install_btn_textview;
        public static final int jump_to_google_play = R.id.jump_to_google_play;
        public static final int warning_icon_view = R.id.warning_icon_view;
    }

    public static class ResourceIds {
        public static final int shell_scenery_batterysharpdec_button_bg = R.drawable.shell_scenery_batterysharpdec_button_bg;
        public static final int shell_scenery_flashlight_button_bg = R.drawable.shell_scenery_flashlight_button_bg;
        public static final int shell_scenery_uninstall_button_bg = R.drawable.shell_scenery_uninstall_button_bg;
        public static final int shell_scenery_dl_batterysharpdec_icon = R.drawable.shell_scenery_dl_batterysharpdec_icon;
        public static final int shell_scenery_dl_flashlight_icon = R.drawable.shell_scenery_dl_flashlight_icon;
        public static final int shell_scenery_dl_install_icon = R.drawable.shell_scenery_dl_install_icon;
        public static final int shell_scenery_dl_memory_icon = R.drawable.shell_scenery_dl_memory_icon;
        public static final int shell_scenery_dl_netsafe_icon = R.drawable.shell_scenery_dl_netsafe_icon;
        public static final int shell_scenery_dl_phonetemp_icon = R.drawable.shell_scenery_dl_phonetemp_icon;
        public static final int shell_scenery_dl_uninstall_icon = R.drawable.shell_scenery_dl_uninstall_icon;
    }

    public static class StringIds {
        public static final int shell_dlsdk_battery_flashlight_button = R.string.shell_dlsdk_battery_flashlight_button;
        public static final int shell_dlsdk_battery_flashlight_content = R.string.shell_dlsdk_battery_flashlight_content;
        public static final int shell_dlsdk_battery_install_button = R.string.shell_dlsdk_battery_install_button;
        public static final int shell_dlsdk_battery_install_content = R.string.shell_dlsdk_battery_install_content;
        public static final int shell_dlsdk_battery_memory_button = R.string.shell_dlsdk_battery_memory_button;
        public static final int shell_dlsdk_battery_memory_content = R.string.shell_dlsdk_battery_memory_content;
        public static final int shell_dlsdk_battery_netsafe_button = R.string.shell_dlsdk_battery_netsafe_button;
        public static final int shell_dlsdk_battery_netsafe_content = R.string.shell_dlsdk_battery_netsafe_content;
        public static final int shell_dlsdk_battery_phonetemp_button = R.string.shell_dlsdk_battery_phonetemp_button;
        public static final int shell_dlsdk_battery_phonetemp_content = R.string.shell_dlsdk_battery_phonetemp_content;
        public static final int shell_dlsdk_battery_sharpdec_button = R.string.shell_dlsdk_battery_sharpdec_button;
        public static final int shell_dlsdk_battery_sharpdec_content = R.string.shell_dlsdk_battery_sharpdec_content;
        public static final int shell_dlsdk_battery_uninstall_button = R.string.shell_dlsdk_battery_uninstall_button;
        public static final int shell_dlsdk_battery_uninstall_content = R.string.shell_dlsdk_battery_uninstall_content;
        public static final int shell_dlsdk_pkgname_antivirus = R.string.shell_dlsdk_pkgname_antivirus;
        public static final int shell_dlsdk_pkgname_battery = R.string.shell_dlsdk_pkgname_battery;
        public static final int shell_dlsdk_pkgname_booster = R.string.shell_dlsdk_pkgname_booster;
        public static final int shell_dlsdk_pkgname_cleaner = R.string.shell_dlsdk_pkgname_cleaner;
        public static final int shell_dlsdk_pkgname_cooler = R.string.shell_dlsdk_pkgname_cooler;
        public static final int shell_dlsdk_pkgname_flashlight = R.string.shell_dlsdk_pkgname_flashlight;
    }

    public static class StyleableIds {
        public static final int[] SceneryFontTextView = R.styleable.SceneryFontTextView;
        public static final int SceneryFontTextView_scautoResize = R.styleable.SceneryFontTextView_scautoResize;
        public static final int SceneryFontTextView_scfontSize1 = R.styleable.SceneryFontTextView_scfontSize1;
        public static final int SceneryFontTextView_scfontSize2 = R.styleable.SceneryFontTextView_scfontSize2;
        public static final int SceneryFontTextView_scfontType = R.styleable.SceneryFontTextView_scfontType;
        public static final int SceneryFontTextView_scisUseFontEver = R.styleable.SceneryFontTextView_scisUseFontEver;
    }
}
