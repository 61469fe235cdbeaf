package cn.garrilix.motu.promo;

import android.app.Activity;

import cn.garrilix.motu.ad.exitad.ExitAdManager;
import cn.garrilix.motu.lockscreen.guide.LockScreenGuideHelper;

import cn.garrilix.motu.promo.item.CheckboxItem;
import cn.garrilix.motu.promo.item.DialogItem;
import cn.garrilix.motu.promo.item.ExitItem;
import cn.garrilix.motu.promo.item.PromoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 营销管理类，管理所有的营销点
 */
public class PromoManager {
    private static PromoManager instance = null;
    private List<PromoItem> items = new ArrayList<PromoItem>();

    /**
     * Double-checked lazy init. The field is not volatile.
     */
    public static PromoManager getInstance() {
        if(instance==null) {
            synchronized (PromoManager.class) {
                if(instance==null) {
                    instance = new PromoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Goes through the promo points by priority and shows the first that has something to show:
     * the dialog point the lock screen guide, the exit point the exit ad when one is cached.
     */
    public boolean showFirstAvailable(Activity activity) {
        for (PromoItem item : items) {
            if (item instanceof DialogItem && LockScreenGuideHelper.showExitGuide(activity)) {
                return true;
            }
            if (item instanceof ExitItem && ExitAdManager.getInstance().showExitAd(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The items are sorted by ascending priority, giving checkbox(1), dialog(2), exit(3).
     */
    private PromoManager() {
        items.add(new DialogItem(2, "lsdialog"));
        items.add(new CheckboxItem(1, "lscheckbox"));
        items.add(new ExitItem(3, "exitad"));
        Collections.sort(items);
    }

}
