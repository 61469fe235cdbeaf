/*
 * Chooses the app shortcuts for a favorites grid. On the first show it picks installed apps by
 * category, pads the list with other installed apps, saves it and marks the first show done. Later
 * shows read the saved list, may trim one entry, drop uninstalled packages and turn the rest into
 * AppItem entries. pickInitialApps must run before candidateApps is read, since it fills that
 * field.
 */
package com.daldato.lazyswipe.provider;

import android.content.Context;
import android.content.pm.PackageManager;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.item.AppItem;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.utils.AppCategories;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 加载常用应用
 */
public class FavoriteItemSource implements GridItemSource {
    private AppUsageManager settings;
    private Context mContext;
    /**
     * Set only by pickInitialApps: the installed packages minus the excluded ones.
     */
    private List<String> candidateApps;

    public FavoriteItemSource() {
        mContext = LazySwipeApp.getInstance().getContext();
        settings = AppUsageManager.getInstance();
    }

    @Override
    public List<ContentItem> getItems() {
        List<ContentItem> items = new ArrayList<ContentItem>();
        if (settings.isFirstShow()) {
            Logger.debug("AppProvider", "is First show");
            List<String> initialFavorites = pickInitialApps();
            StatsReporter.reportValue(mContext.getApplicationContext(), "ds_fambk",
                    DeviceUtils.listToString(initialFavorites), 1);
            // Leaves room for 8 apps in total; e.g. 5 picked gives 9 - 5 - 1 = 3 more, and 8 or
            // more picked gives none.
            int numOfRecommendedApps = 9 - initialFavorites.size() - 1;
            if (numOfRecommendedApps > 0) {
                List<String> otherFavoriteApps = new ArrayList<String>(candidateApps);
                otherFavoriteApps.removeAll(initialFavorites);
                if (otherFavoriteApps.size() <= numOfRecommendedApps) {
                    initialFavorites.addAll(otherFavoriteApps);
                } else {
                    for (int i = 0; i < numOfRecommendedApps; i++) {
                        // Takes the entry a quarter of the way into the remaining list each time;
                        // with 20 left the picks come from index 5, then 4 (19 left), then 4 (18
                        // left).
                        int index = otherFavoriteApps.size() >> 2;
                        initialFavorites.add(otherFavoriteApps.get(index));
                        otherFavoriteApps.remove(index);
                    }
                }
            }
            // At most 8 items are shown, but the whole list, which can be longer, is saved below.
            for (int i = 0; i < 8 && i < initialFavorites.size(); i++) {
                String pkg = initialFavorites.get(i);
                items.add(new AppItem(mContext, pkg));
            }

            settings.setFirstShow(false);
            settings.setFavoriteApps(initialFavorites);
        } else {
            Logger.debug("AppProvider", "get history datas");

            List<String> favoritePkgs = settings.getFavoriteApps();
            if (settings.shouldTrimFavorites()) {
                // Drop the last app when the list is full.
                int size = favoritePkgs.size();
                // An entry is dropped only at 8 or more, so a shorter list is kept whole, and the
                // flag is cleared either way.
                if (size >= 8) {
                    favoritePkgs.remove(size - 1);
                }
                settings.setShouldTrimFavorites(false);
                settings.setFavoriteApps(favoritePkgs);
            }

            // check existed
            PackageManager pm = mContext.getPackageManager();
            Iterator<String> iter = favoritePkgs.iterator();
            // Uninstalled packages are removed both from this list and from the stored favorites.
            while (iter.hasNext()) {
                String recentPak = iter.next();
                boolean existed = DeviceUtils.isPackageInstalled(pm, recentPak);
                if (!existed) {
                    iter.remove();
                    settings.removeFavoriteApp(recentPak);
                }
            }
            // Later shows allow up to 9 items, one more than the first show.
            for (int i = 0; i < 9 && i < favoritePkgs.size(); i++) {
                String pkg = favoritePkgs.get(i);
                items.add(new AppItem(mContext, pkg));
            }
        }
        return items;
    }

    //首次显示时，从已安装应用中按分类挑选常用应用
    private List<String> pickInitialApps() {
        List<String> picked = new ArrayList<String>();
        candidateApps = DeviceUtils.getInstalledPackages(mContext);
        candidateApps.removeAll(DeviceUtils.getExcludedPackages(mContext));
        HashMap<String, List<String>> categories = AppCategories.getCategoryApps();
        int index = 'a'; // categories are keyed 'a', 'b', ... until one is missing
        while (true) {
            // Categories are read in key order, and the loop stops at the first letter with no
            // entry, so a gap hides every later category.
            List<String> categoryApps = categories.get(String.valueOf((char) index));
            if (categoryApps == null) {
                break;
            }
            int size = categoryApps.size();
            if (index == 'b') { // take up to 3 apps from category 'b'
                int count = 0;
                for (int i = 0; i < size; i++) {
                    String pkg = categoryApps.get(i);
                    // Only apps in candidateApps count, so uninstalled or excluded packages are
                    // skipped; e.g. categories a, b and c that each hold installed apps give at
                    // most 1 + 3 + 1 = 5 picks.
                    if (candidateApps.contains(pkg)) {
                        picked.add(pkg);
                        count++;
                        if (count >= 3) {
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < size; i++) {
                    String pkg = categoryApps.get(i);
                    if (candidateApps.contains(pkg)) {
                        picked.add(pkg);
                        break;
                    }
                }
            }
            index += 1;
        }

        return picked;
    }
}
