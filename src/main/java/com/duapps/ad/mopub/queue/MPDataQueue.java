/*
 * Holds fetched ad data in a synchronized list, newest first. add skips items that are already
 * present, takeFirst removes the newest, and countValid drops invalid entries while counting.
 */
package com.duapps.ad.mopub.queue;

import com.duapps.ad.mopub.model.MPData;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 网络层返回的广告数据管理类
 */

public class MPDataQueue {
    private final List<MPData> items = Collections.synchronizedList(new LinkedList<MPData>());
    public void add(MPData mad) {
        if (!items.contains(mad)) {
            synchronized (items) {
                // Adding at index 0 makes takeFirst return the most recently added item.
                items.add(0, mad);
            }
        }
    }

    /**
     * 可用数据数量
     */
    public int countValid() {
        int count = 0;
        synchronized (items) {
            Iterator<MPData> iterator = items.iterator();
            while (iterator.hasNext()) {
                MPData item = iterator.next();
                if (item.isValid()) {
                    count ++;
                }else {
                    // Counting also prunes, so invalid items never stay past a count.
                    iterator.remove();
                }
            }
        }
        return count;
    }

    public MPData takeFirst() {
        synchronized (items) {
            if (items.isEmpty()) {
                return null;
            } else {
                return items.remove(0);
            }
        }
    }
}
