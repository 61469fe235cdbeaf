/*
 * Lists recently used apps for a grid. Whether the recent-task list can be read is decided once in
 * the constructor. When it can, each call reads that list fresh; otherwise the list comes from a
 * stored cache, which is seeded from running apps when empty and otherwise pruned of uninstalled
 * packages. Both fallbacks add the app's own package when nothing else is found.
 */
package com.daldato.lazyswipe.provider;

import android.content.Context;
import android.content.pm.PackageManager;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.item.AppItem;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.utils.AppUsageManager;
import com.daldato.lazyswipe.utils.DeviceUtils;
import com.daldato.lazyswipe.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 加载最近应用
 */
public class RecentItemSource implements GridItemSource {
    private AppUsageManager settings;
    private String ownPackage;
    private boolean hasTaskPermission;
    private Context mContext;

    public RecentItemSource() {
        mContext = LazySwipeApp.getInstance().getContext();
        ownPackage = mContext.getPackageName();
        settings = AppUsageManager.getInstance();
        Set<String> mRecentKeys = DeviceUtils.getRecentTaskPackages(mContext);
        // An empty result counts the same as null, so the source then works from the cache.
        this.hasTaskPermission = mRecentKeys != null && !mRecentKeys.isEmpty();
    }

    @Override
    public List<ContentItem> getItems() {
        // Caps the list at 9 apps.
        List<String> recentPkgs = getRecentPackages(9);
        List<ContentItem> items = new ArrayList<ContentItem>();
        for (int i = 0, count = recentPkgs.size(); i < count; ++i) {
            items.add(new AppItem(mContext, recentPkgs.get(i)));
        }
        return items;
    }


    public List<String> getRecentPackages(int maxCount) {
        List<String> output;
        if (hasTaskPermission) {
            Logger.debug("RecentAppProvider", "have the permission that get recent tasks");
            Set<String> mRecentKeys = DeviceUtils.getRecentTaskPackages(mContext);
            // A null result here falls back to a set holding only this app's package, with no
            // exclusion step.
            if (mRecentKeys != null) {
                Logger.debug("RecentAppProvider", "get recent tasks success");
                mRecentKeys.removeAll(DeviceUtils.getExcludedPackages(mContext));
            } else {
                mRecentKeys = new HashSet<String>();
                mRecentKeys.add(ownPackage);
                Logger.debug("RecentAppProvider", "get recent tasks failed, add own pkg name");

            }
            // Order follows the set's iteration order; the cut keeps the first maxCount entries,
            // e.g. 12 packages with maxCount 9 keep 9.
            List<String> allRecentPkgs = new ArrayList<String>(mRecentKeys);
            int size = allRecentPkgs.size();
            output = allRecentPkgs.subList(0, size > maxCount ? maxCount : size);

        } else {
            Logger.debug("RecentAppProvider", "can`t get recent tasks, try to obtain from cache");

            output = settings.getRecentPkgs();

            boolean needSave = false;

            if (output.isEmpty()) { // nothing cached
                Logger.warn("RecentAppProvider", "can`t get recent tasks from cache,filling by running apps");
                // Running apps minus the excluded ones seed an empty cache, and the result is
                // capped and then saved.
                Set<String> runningApps = DeviceUtils.getRunningPackages(mContext);
                runningApps.removeAll(DeviceUtils.getExcludedPackages(mContext));
                if (runningApps.isEmpty()) {
                    Logger.warn("RecentAppProvider", "filling by running apps failed, add own pkg name");
                    runningApps.add(ownPackage);
                }
                output.addAll(runningApps);
                int size = output.size();
                output = output.subList(0, size > maxCount ? maxCount : size);
                needSave = true;
            } else {
                // A non-empty cache is only pruned of uninstalled packages and is not cut to
                // maxCount.
                PackageManager pm = mContext.getPackageManager();
                Iterator<String> iter = output.iterator();
                while (iter.hasNext()) {
                    String recentPak = iter.next();
                    boolean existed = DeviceUtils.isPackageInstalled(pm, recentPak);
                    if (!existed) {
                        iter.remove();
                        needSave = true;
                    }
                }
            }

            // Saves only when the cache was seeded or an entry was removed.
            if (needSave) {
                settings.setRecentPkgs(output);
            }
        }

        return output;
    }
}
