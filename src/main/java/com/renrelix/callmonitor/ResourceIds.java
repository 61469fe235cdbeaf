/*
 * Re-exports the library's layout, string and view resource ids as constants grouped by resource
 * type, so other code can reach them through one class. Each constant copies the R field of the
 * same name, so renaming a resource means changing both the R reference and this name.
 */
package com.renrelix.callmonitor;

public final class ResourceIds {
    /**
     * Layout resource ids, each copied from R.layout under the same name.
     */
    public static final class LayoutIds {
        public static final int renrelix_fakespam_card_layout = R.layout.renrelix_fakespam_card_layout;
        public static final int renrelix_fakespam_card_layout2 = R.layout.renrelix_fakespam_card_layout2;
        public static final int renrelix_record_layout = R.layout.renrelix_record_layout;
        public static final int renrelix_spammiss_card_layout = R.layout.renrelix_spammiss_card_layout;
        public static final int renrelix_spamoffhook_card_layout = R.layout.renrelix_spamoffhook_card_layout;
        public static final int renrelix_strangecard_layout = R.layout.renrelix_strangecard_layout;
        public static final int suspect_spam_offhook_layout = R.layout.suspect_spam_offhook_layout;
    }

    /**
     * String resource ids, each copied from R.string under the same name.
     */
    public static final class StringIds {
        public static final int app_name = R.string.app_name;
        public static final int du_caller_fake_card_cancel = R.string.du_caller_fake_card_cancel;
        public static final int du_caller_fake_card_content_a = R.string.du_caller_fake_card_content_a;
        public static final int du_caller_fake_card_content_b = R.string.du_caller_fake_card_content_b;
        public static final int du_caller_fake_card_content_c = R.string.du_caller_fake_card_content_c;
        public static final int du_caller_fake_card_content_d = R.string.du_caller_fake_card_content_d;
        public static final int du_caller_fake_card_ok = R.string.du_caller_fake_card_ok;
        public static final int du_caller_fake_card_title_a = R.string.du_caller_fake_card_title_a;
        public static final int du_caller_fake_card_title_b = R.string.du_caller_fake_card_title_b;
        public static final int du_caller_fake_card_title_c = R.string.du_caller_fake_card_title_c;
        public static final int du_caller_fake_card_title_d = R.string.du_caller_fake_card_title_d;
        public static final int du_caller_fakespam_btn = R.string.du_caller_fakespam_btn;
        public static final int du_caller_fakespam_content = R.string.du_caller_fakespam_content;
        public static final int du_caller_fakespam_title = R.string.du_caller_fakespam_title;
        public static final int du_caller_fakespam_title2 = R.string.du_caller_fakespam_title2;
        public static final int du_caller_old_record_content = R.string.du_caller_old_record_content;
        public static final int du_caller_old_spam_button0 = R.string.du_caller_old_spam_button0;
        public static final int du_caller_old_spam_button1 = R.string.du_caller_old_spam_button1;
        public static final int du_caller_old_spam_hook_content = R.string.du_caller_old_spam_hook_content;
        public static final int du_caller_old_spam_miss_content = R.string.du_caller_old_spam_miss_content;
        public static final int du_caller_old_spam_title = R.string.du_caller_old_spam_title;
        public static final int du_caller_old_strange_button0 = R.string.du_caller_old_strange_button0;
        public static final int du_caller_old_strange_button1 = R.string.du_caller_old_strange_button1;
        public static final int du_caller_old_strange_miss_content = R.string.du_caller_old_strange_miss_content;
        public static final int du_caller_old_strange_miss_title = R.string.du_caller_old_strange_miss_title;
        public static final int du_caller_record_content = R.string.du_caller_record_content;
        public static final int du_caller_spam_btn = R.string.du_caller_spam_btn;
        public static final int du_caller_spam_btn2 = R.string.du_caller_spam_btn2;
        public static final int du_caller_spam_btn_text = R.string.du_caller_spam_btn_text;
        public static final int du_caller_spam_btn_text2 = R.string.du_caller_spam_btn_text2;
        public static final int du_caller_spam_content = R.string.du_caller_spam_content;
        public static final int du_caller_spam_miss_content = R.string.du_caller_spam_miss_content;
        public static final int du_caller_spam_offhook_btn_text1 = R.string.du_caller_spam_offhook_btn_text1;
        public static final int du_caller_spam_offhook_btn_text2 = R.string.du_caller_spam_offhook_btn_text2;
        public static final int du_caller_spam_offhook_content = R.string.du_caller_spam_offhook_content;
        public static final int du_caller_spam_title2 = R.string.du_caller_spam_title2;
        public static final int du_caller_spam_title_hook = R.string.du_caller_spam_title_hook;
        public static final int du_caller_spam_title_miss = R.string.du_caller_spam_title_miss;
        public static final int du_caller_spammiss_title = R.string.du_caller_spammiss_title;
        public static final int du_caller_spamoffhook_title = R.string.du_caller_spamoffhook_title;
        public static final int du_caller_start_record_btn = R.string.du_caller_start_record_btn;
        public static final int du_caller_start_record_btn2 = R.string.du_caller_start_record_btn2;
        public static final int du_caller_start_record_content = R.string.du_caller_start_record_content;
        public static final int du_caller_strange_btn = R.string.du_caller_strange_btn;
        public static final int du_caller_strange_btn2 = R.string.du_caller_strange_btn2;
        public static final int du_caller_strange_btn2_new = R.string.du_caller_strange_btn2_new;
        public static final int du_caller_strange_btn_new = R.string.du_caller_strange_btn_new;
        public static final int du_caller_strange_content = R.string.du_caller_strange_content;
        public static final int du_caller_strange_content_new = R.string.du_caller_strange_content_new;
        public static final int du_caller_strange_title_miss = R.string.du_caller_strange_title_miss;
        public static final int du_caller_strangecar2_miss_content = R.string.du_caller_strangecar2_miss_content;
        public static final int du_caller_strangecard2_title = R.string.du_caller_strangecard2_title;
        public static final int du_caller_suspectspam_bottom = R.string.du_caller_suspectspam_bottom;
        public static final int du_caller_suspectspam_no = R.string.du_caller_suspectspam_no;
        public static final int du_caller_suspectspam_offhook_content = R.string.du_caller_suspectspam_offhook_content;
        public static final int du_caller_suspectspam_yes = R.string.du_caller_suspectspam_yes;
        public static final int temp1 = R.string.temp1;
        public static final int temp2 = R.string.temp2;
        public static final int temp3 = R.string.temp3;
    }

    /**
     * View ids, each copied from R.id under the same name.
     */
    public static final class ViewIds {
        public static final int content = R.id.content;
        public static final int du_caller_btn = R.id.du_caller_btn;
        public static final int du_caller_close = R.id.du_caller_close;
        public static final int du_caller_content = R.id.du_caller_content;
        public static final int du_caller_strange_title = R.id.du_caller_strange_title;
        public static final int formatNumber_tv = R.id.formatNumber_tv;
        public static final int record_content_tv = R.id.record_content_tv;
        public static final int spam_hook_number_tv = R.id.spam_hook_number_tv;
        public static final int spam_no = R.id.spam_no;
        public static final int spam_yes = R.id.spam_yes;
    }
}
