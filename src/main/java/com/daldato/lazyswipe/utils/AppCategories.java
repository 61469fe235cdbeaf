/*
 * Maps category keys to lists of app package names. getCategoryApps prefers a serialized config
 * string from AppUsageManager and parses it into a fresh map on each call. When that string is
 * empty, it falls back to a built-in table of six categories, which is built once and kept in a
 * static field. Keys are single letters, so callers look categories up by letter.
 */
package com.daldato.lazyswipe.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AppCategories {

    /**
     * Filled on first use of the defaults and returned directly, so any change a caller makes to
     * this map or its lists is seen by every later caller.
     */
    private static HashMap<String, List<String>> categoryApps;

    /**
     * Builds keys by stepping a char upward from 'a', which gives "a" through "f" in the order the
     * lists are added below.
     */
    private static void initDefaultCategories() {
        categoryApps = new HashMap<String, List<String>>();

        char a = 'a';
        List<String> internet = new ArrayList<String>();
        internet.add("com.android.chrome");
        internet.add("org.mozilla.firefox");
        internet.add("com.UCMobile.intl");
        internet.add("com.opera.browser");
        internet.add("com.baidu.searchbox");
        categoryApps.put(String.valueOf(a), internet);

        // Each key is the previous char plus one, so this one is "b"; moving a block shifts which
        // letter every later list gets.
        char b = (char) (a + 1);
        List<String> social = new ArrayList<String>();
        social.add("com.facebook.katana");
        social.add("com.whatsapp");
        social.add("com.instagram.android");
        social.add("com.skype.raider");
        social.add("com.snapchat.android");
        social.add("com.twitter.android");
        social.add("jp.naver.line.android");
        social.add("com.sgiggle.production");
        social.add("com.google.android.gm");
        social.add("com.facebook.orca");
        social.add("kik.android");
        social.add("com.viber.voip");
        social.add("com.bbm");
        social.add("com.pinterest");
        social.add("org.telegram.messenger");
        social.add("com.vkontakte.android");
        social.add("co.vine.android");
        social.add("com.linkedin.android");
        social.add("com.tencent.mobileqq");
        social.add("com.tencent.mm");
        social.add("com.sina.weibo");
        social.add("com.immomo.momo");
        categoryApps.put(String.valueOf(b), social);

        char c = (char) (b + 1);
        List<String> tool = new ArrayList<String>();
        tool.add("com.daldato.optimizer.duplay");
        tool.add("com.daldato.dxbs");
        tool.add("com.estrongs.android.pop");
        tool.add("net.zedge.android");
        categoryApps.put(String.valueOf(c), tool);

        char d = (char) (c + 1);
        List<String> video = new ArrayList<String>();
        video.add("com.google.android.youtube");
        video.add("com.netflix.mediaclient");
        video.add("com.hulu.plus");
        video.add("com.mobilemotion.dubsmash");
        video.add("com.youku.phone");
        video.add("com.qiyi.video.market");
        video.add("com.sohu.sohuvideo");
        video.add("com.pplive.androidphone");
        video.add("com.tudou.android");
        categoryApps.put(String.valueOf(d), video);

        char e = (char) (d + 1);
        List<String> music = new ArrayList<String>();
        music.add("com.pandora.android");
        music.add("com.spotify.music");
        music.add("com.soundcloud.android");
        music.add("com.beatsmusic.android.client");
        music.add("com.studiosol.palcomp3");
        music.add("com.clearchannel.iheartradio.controller");
        music.add("com.kugou.android");
        music.add("cn.kuwo.player");
        music.add("com.tencent.qqmusic");
        music.add("com.ting.mp3.android");
        music.add("com.netease.cloudmusic");
        categoryApps.put(String.valueOf(e), music);

        char f = (char) (e + 1);
        List<String> life = new ArrayList<String>();
        life.add("com.amazon.mShop.android.shopping");
        life.add("com.walmart.android");
        life.add("com.ebay.mobile");
        life.add("com.flipkart.android");
        life.add("com.mercadolibre");
        life.add("com.ubercab");
        life.add("com.taobao.taobao");
        life.add("com.tmall.wireless");
        life.add("com.jingdong.app.mall");
        categoryApps.put(String.valueOf(f), life);
    }

    /**
     * The parsed map is not cached, so a non-empty config is re-read and re-split on every call,
     * while the defaults are built only once.
     */
    public static HashMap<String, List<String>> getCategoryApps() {
        String str_categoryApps = AppUsageManager.getInstance().getCategoryAppsConfig();
        // Null and "" both select the built-in defaults.
        if (TextUtils.isEmpty(str_categoryApps)) {
            if (categoryApps == null) {
                initDefaultCategories();
            }
            return categoryApps;
        }

        // Format: "key|pkg1,pkg2:key|pkg3,..."
        HashMap<String, List<String>> appCategories = new HashMap<String, List<String>>();
        // For example, "a|p1,p2:b|p3" splits into "a|p1,p2" and "b|p3", which gives a -> [p1, p2]
        // and b -> [p3].
        String[] categorys = str_categoryApps.split(":");
        if (categorys != null) {
            for (String category : categorys) {
                String[] content = category.split("\\|");
                // A segment without exactly one '|' ends the loop, so only the entries parsed
                // before it are returned; "a|p1:bad:c|p2" yields only a -> [p1].
                if (content == null || content.length != 2) {
                    break;
                }

                // Arrays.asList returns a fixed-size list backed by the split array, so callers
                // cannot add to it or remove from it.
                List<String> pkgs = Arrays.asList(content[1].split(","));
                // A repeated key replaces the list stored for it earlier.
                appCategories.put(content[0], pkgs);
            }
        }

        return appCategories;
    }
}
