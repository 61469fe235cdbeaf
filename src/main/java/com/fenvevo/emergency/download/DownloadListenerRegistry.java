/*
 * Keeps per-URI lists of DownloadListener objects in one shared instance and fans each update out
 * to the listeners registered for that update's URI. Being a DownloadListener itself, the registry
 * can be passed to a source of updates as a single listener. The map lock guards only lookups,
 * insertions and removals. Each list has its own lock, taken for the duplicate check, the removal
 * and the dispatch.
 */
package com.fenvevo.emergency.download;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadListenerRegistry implements DownloadListener {

    private static DownloadListenerRegistry sInstance;

    private Map<String, CopyOnWriteArrayList<DownloadListener>> listenersByUri =
         new LinkedHashMap<String, CopyOnWriteArrayList<DownloadListener>>();


    private DownloadListenerRegistry() {

    }

    public synchronized static DownloadListenerRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadListenerRegistry();
        }

        return sInstance;
    }

    /**
     * Returns false for a null listener, an empty URI, or a listener already registered under that
     * URI; one listener may still be registered under several URIs.
     */
    public boolean registerListener(String uri, DownloadListener listener) {
        if (listener == null || TextUtils.isEmpty(uri)) {
            return false;
        }

        CopyOnWriteArrayList<DownloadListener> listeners = null;
        synchronized (listenersByUri) {
            listeners = listenersByUri.get(uri);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<DownloadListener>();
                listenersByUri.put(uri, listeners);
            }
        }

        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return false;
            } else {
                listeners.add(listener);
                return true;
            }
        }
    }

    public boolean unregisterListener(String uri, DownloadListener listener) {
        if (listener == null || TextUtils.isEmpty(uri)) {
            return false;
        }

        CopyOnWriteArrayList<DownloadListener> listeners = null;
        synchronized (listenersByUri) {
            listeners = listenersByUri.get(uri);
            if (listeners == null) {
                return false;
            }
        }

        synchronized (listeners) {
            boolean ret = listeners.remove(listener);
            // A URI whose last listener is removed is dropped from the map, so the next
            // registerListener for it creates a fresh list.
            if (listeners.isEmpty()) {
                synchronized (listenersByUri) {
                    listenersByUri.remove(uri);
                }
            }

            return ret;
        }
    }

    @Override
    public void onDownloadUpdate(DownloadInfo2 info) {
        if (info == null) {
            return;
        }

        CopyOnWriteArrayList<DownloadListener> listeners = null;
        synchronized (listenersByUri) {
            listeners = listenersByUri.get(info.mUri);
            if (listeners == null) {
                return;
            }
        }


        synchronized (listeners) {
            // The copy-on-write list iterates over a snapshot, so a listener that unregisters
            // itself during its callback does not disturb this loop; calls go out in registration
            // order.
            for (DownloadListener listener : listeners) {
                if (listener != null) {
                    listener.onDownloadUpdate(info);
                }
            }
        }
    }
}
