/*
 * Builds an ordered list of nine toggle keys once at construction. Some slots are chosen by camera
 * support, a system camera app, camera permission and the search setting. getItems then turns the
 * keys into items through CameraHelper, which reuses cached items.
 */
package com.daldato.lazyswipe.provider;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.utils.AppUsageManager;

import java.util.ArrayList;
import java.util.List;

public class ToolsItemSource implements GridItemSource {
    private List<String> toggleKeys;
    private CameraHelper toggleFactory;
    private Context mContext;

    public ToolsItemSource() {
        mContext = LazySwipeApp.getInstance().getContext();
        toggleFactory = new CameraHelper(LazySwipeApp.getInstance().getContext());
        toggleKeys = new ArrayList<String>();
        buildToggleKeys();
    }

    private void buildToggleKeys() {
        toggleKeys.add("screen_rotation");
        toggleKeys.add("wifi");
        toggleKeys.add("mobile_data");

        // Each branch adds two keys, so the list always holds nine; e.g. a camera, a system camera
        // app, camera permission and search off give rotation, wifi, mobile data, camera,
        // flashlight, sound, brightness, airplane and swipe setting.
        if (toggleFactory.hasCamera()) {
                if ( !TextUtils.isEmpty( CameraHelper.findCameraPackage(mContext))) {
                    toggleKeys.add("camera");
                } else {
                    toggleKeys.add("bluetooth");
                }

            if (toggleFactory.hasCameraPermission()) {
                toggleKeys.add("flashlight");
            } else {
                toggleKeys.add("gps");
            }
        } else {
            toggleKeys.add("bluetooth");
            toggleKeys.add("gps");
        }

        if (AppUsageManager.getInstance().isSearchEnabled()) {
            toggleKeys.add("search");
        } else {
            toggleKeys.add("sound");
        }

        toggleKeys.add("brightness");
        toggleKeys.add("air_plane");
        toggleKeys.add("swipe_setting");
    }

    public List<String> getToggleKeys() {
        // Returns the live list, not a copy.
        return toggleKeys;
    }

    @Override
    public List<ContentItem> getItems() {
        List<ContentItem> list = new ArrayList<ContentItem>();

        for (int i = 0; i < toggleKeys.size(); i++) {
            ContentItem item = toggleFactory.getToggle(toggleKeys.get(i));
            // Null items are skipped, so the result can be shorter than the key list.
            if (item != null) {
                list.add(item);
            }
        }

        return list;
    }
}
