package cn.garrilix.motu.photowonder;

/**
 * The app's ids with the outside services: the ad placement (event) ids, and the keys under which
 * the config data pipe and the SDKs know this app's data.
 */
public class AppKeys {
    /**
     * The same number as eventIdL, 10112.
     */
    public static final int SAVE_AD_EVENT_ID = EventIds.eventIdL;

    /** Ad placements; the license JSON names each one (see PhotoWonderApplication.initAdNetwork). */
    public static class EventIds {
        /** scene_s_adunlock */
        public static final int eventIdA = 10101;
        /** scene_m_adunlock */
        public static final int eventIdB = 10102;
        /** scene_s_big */
        public static final int eventIdC = 10103;
        /** scene_m_big */
        public static final int eventIdD = 10104;
        /** scene cards */
        public static final int eventIdE = 10105;
        /**
         * Placement ids run one apart from 10101; a new one needs a number not yet taken here.
         */
        public static final int eventIdF = 10106;
        public static final int eventIdG = 10107;
        /** lockscreen */
        public static final int eventIdH = 10108;
        /** fun_resultcard: the result page ad */
        public static final int eventIdI = 10109;
        /** tcpp */
        public static final int eventIdJ = 10110;
        /** enter_ad */
        public static final int eventIdK = 10111;
        /** save_ad */
        public static final int eventIdL = 10112;
        /** outer_fullscreen */
        public static final int eventIdM = 10113;
        /** splash */
        public static final int eventIdN = 10114;
        /** swipe_big */
        public static final int eventIdO = 10115;
        /** swipe_wall */
        public static final int eventIdP = 10116;
        /** swipe_banner */
        public static final int eventIdQ = 10117;
        /** swipe_search */
        public static final int eventIdR = 10118;
        /** float_search */
        public static final int eventIdS = 10119;
        /** main_trigger */
        public static final int eventIdT = 10120;
        /** main_banner */
        public static final int eventIdU = 10121;
        /** main_grid */
        public static final int eventIdV = 10122;
        /** filter_down */
        public static final int eventIdW = 10123;
        /** scenery dispatcher */
        public static final int eventIdZ = 10126;
        public static final int eventIdAa = 10127;
        /** reflux */
        public static final int eventIdAb = 10128;
        /** exit_ad */
        public static final int eventIdAc = 10129;
        /** deblurring_ad */
        public static final int eventIdAd = 10130;

        /**
         * Aliases share their number with the id they name, e.g. eventIdResultAd is eventIdI,
         * 10109; change the base and the alias follows.
         */
        public static final int eventIdResultAd = eventIdI;
        public static final int mainGridPid = eventIdV;
        public static final int mainBannerAdId = eventIdU;
        public static final int exitAdId = eventIdAc;

        /** Promotions of the sister apps. */
        public static final int eventIdCollageMaster = 10140;
        /**
         * Sister app ids start at 10140, apart from the placement ids above.
         */
        public static final int eventIdPopCollage = 10141;
        /**
         * The same number as eventIdPopCollage, 10141.
         */
        public static final int popCollagePid = eventIdPopCollage;
    }

    /** Keys of the config data pipe, and the keys the SDKs know this app by. */
    public static class AppKeyStrings {
        /**
         * The string values are the keys: renaming a constant changes nothing outside, while
         * changing its value reads or writes under another key.
         */
        public static final String appKeyA = "scene";
        public static final String appKeyB = "ad_transfer";
        public static final String appKeyD = "emergency";
        public static final String appKeyW = "scenery_dispatch";
        public static final String appKeyX = "reflux";

        public static final String enterAdKey = "enter_ad";
        public static final String saveAdKey = "save_ad";
        public static final String firstGuideKey = "first_guide";
        public static final String secondGuideKey = "second_guide";
        public static final String thirdGuideKey = "third_guide";
        public static final String lockScreenKey = "lock_screen";
        public static final String swipeKey = "swipe";
        public static final String outerAdsKey = "outer_ads";
        public static final String floatSearchKey = "float_search";
        public static final String searchKey = "search";
        public static final String alarmKey = "alarm";
        public static final String rcConfigKey = "rc_config";
        public static final String filterDownKey = "filter_down";
        public static final String triggerMaxShowKey = "trigger_max_show";
        public static final String moduleConfigKey = "module_config";
        public static final String floatNotifyKey = "float_notify";
        public static final String mainBannerKey = "main_banner";
        public static final String iconChangeKey = "icon_change";
        public static final String splashKey = "splash";
        public static final String functionConfigKey = "function_config";
        public static final String blurredPicKey = "blurred_pic";
    }
}
