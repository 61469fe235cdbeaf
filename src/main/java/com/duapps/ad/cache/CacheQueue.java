package com.duapps.ad.cache;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stack-like store of loaded interstitial wrappers: push adds at the head and pop takes from the
 * head, so the newest ad is served first.
 */
public class CacheQueue {

    private final List<AdmobInterstitialWrapper> wrappers;

    public CacheQueue() {
        this.wrappers = Collections.synchronizedList(new LinkedList<AdmobInterstitialWrapper>());
    }

    /**
     * The item is pushed to the head of the queue.
     */
    public void push(AdmobInterstitialWrapper wrapper) {
        // The contains check sits outside the lock, so two threads pushing the same wrapper can
        // both pass it; duplicates are only kept out for calls that do not overlap.
        if (!wrappers.contains(wrapper)) {
            synchronized (wrappers) {
                wrappers.add(0, wrapper);
            }
        }
    }

    /**
     * Removes expired elements.
     *
     * @return the number of valid elements.
     */
    public int countValid() {
        int count = 0;
        // Iterating a synchronized list needs a manual lock on the list itself; iterator.remove
        // also prunes expired wrappers while counting.
        synchronized (wrappers) {
            Iterator<AdmobInterstitialWrapper> iterator = wrappers.iterator();
            while (iterator.hasNext()) {
                AdmobInterstitialWrapper wrapper = iterator.next();
                if (wrapper.isValid()) {
                    count++;
                } else {
                    iterator.remove();
                }
            }
        }
        return count;
    }

    /**
     * @return the first element, or null if the queue is empty.
     */
    public AdmobInterstitialWrapper pop() {
        synchronized (wrappers) {
            // Checking empty and removing under one lock keeps another thread from emptying the
            // list between the two calls.
            return wrappers.isEmpty() ? null : wrappers.remove(0);
        }
    }
}
