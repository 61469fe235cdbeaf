/*
 * Builds and caches the quick-toggle items for a tools grid, and answers the camera questions that
 * decide which toggles appear. createToggle maps a string key to a ContentItem and pairs most
 * items with a TileModel whose listener is this object. getToggle returns a cached item, or
 * creates and caches one. A toggle's state change sends disableSlide(true) to the app instance,
 * and a static lookup finds a system app that handles image capture.
 */
package com.daldato.lazyswipe.provider;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.item.AirplaneItem;
import com.daldato.lazyswipe.item.BluetoothItem;
import com.daldato.lazyswipe.item.BrightnessItem;
import com.daldato.lazyswipe.item.CameraItem;
import com.daldato.lazyswipe.item.ContentItem;
import com.daldato.lazyswipe.item.FlashlightItem;
import com.daldato.lazyswipe.item.GpsItem;
import com.daldato.lazyswipe.item.MobileDataItem;
import com.daldato.lazyswipe.item.RingerItem;
import com.daldato.lazyswipe.item.RotationItem;
import com.daldato.lazyswipe.item.SearchItem;
import com.daldato.lazyswipe.item.SwipeSettingsItem;
import com.daldato.lazyswipe.item.WifiItem;
import com.daldato.lazyswipe.toggle.AirplaneToggle;
import com.daldato.lazyswipe.toggle.BluetoothToggle;
import com.daldato.lazyswipe.toggle.BrightnessHelper;
import com.daldato.lazyswipe.toggle.GpsToggle;
import com.daldato.lazyswipe.toggle.MobileDataToggle;
import com.daldato.lazyswipe.toggle.ScreenRotationToggle;
import com.daldato.lazyswipe.toggle.SoundCommand;
import com.daldato.lazyswipe.toggle.SwipeSettingToggle;
import com.daldato.lazyswipe.tile.TileModel;
import com.daldato.lazyswipe.toggle.WifiCommand;

import java.util.HashMap;
import java.util.List;

public class CameraHelper implements TileModel.ToggleListener {
    private Context mContext;

    /**
     * Filled by getToggle; entries are stored under the key the item itself reports.
     */
    private HashMap<Object, ContentItem> toggleCache =
            new HashMap<Object, ContentItem>();

    public CameraHelper(Context context) {
        mContext = context;
    }

    private ContentItem createToggle(String key) {
        // Stays null for camera, flashlight and search, so those items get no listener and never
        // reach onStateChanged.
        TileModel tile = null;
        ContentItem item = null;

        // Keys are compared exactly; a key with no matching branch leaves item null.
        if (key.equals("air_plane")) {
            tile = new AirplaneToggle(mContext);
            item = new AirplaneItem(mContext, tile);
        } else if (key.equals("bluetooth")) {
            tile = new BluetoothToggle(mContext);
            item = new BluetoothItem(mContext, tile);
        } else if (key.equals("brightness")) {
            tile = new BrightnessHelper(mContext);
            item = new BrightnessItem(mContext, tile);
        } else if (key.equals("mobile_data")) {
            tile = new MobileDataToggle(mContext);
            item = new MobileDataItem(mContext, tile);
        } else if (key.equals("wifi")) {
            tile = new WifiCommand(mContext);
            item = new WifiItem(mContext, tile);
        } else if (key.equals("sound")) {
            tile = new SoundCommand(mContext);
            item = new RingerItem(mContext, tile);
        } else if (key.equals("gps")) {
            tile = new GpsToggle(mContext);
            item = new GpsItem(mContext, tile);
        } else if (key.equals("camera")) {
            item = new CameraItem(mContext);
        } else if (key.equals("screen_rotation")) {
            tile = new ScreenRotationToggle(mContext);
            item = new RotationItem(mContext, tile);
        } else if (key.equals("swipe_setting")) {
            tile = new SwipeSettingToggle(mContext);
            item = new SwipeSettingsItem(mContext, tile);
        } else if (key.equals("flashlight")) {
            item = new FlashlightItem(mContext);
        } else if (key.equals("search")) {
            item = new SearchItem(mContext);
        }

        // Registering here routes every tile's state change to onStateChanged.
        if (tile != null) {
            tile.setListener(this);
        }
        return item;
    }

    public ContentItem getToggle(String key) {
        ContentItem item = toggleCache.get(key);
        if (item == null) {
            item = createToggle(key);
            toggleCache.put(item.getKey(), item);
        }
        return item;
    }

    @Override
    public void onStateChanged(TileModel toggle, int oldState, int newState) {
        // Any toggle state change, whatever its old or new state, makes the same call.
        LazySwipeApp.getInstance().disableSlide(true);
    }

    /**
     * 判断手机是否有相机
     */
    public boolean hasCamera() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 获取系统相机的包名
     */
    public static String findCameraPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        // Lists the activities that answer the image-capture intent, then returns the package of
        // the first one whose application carries FLAG_SYSTEM, or null when none does.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        String PackageName = null;
        for (int i = 0; i < list.size(); i++) {
            ActivityInfo info = list.get(i).activityInfo;
            PackageName = info.packageName;
            PackageInfo packageInfo = null;
            try {
                // A package that cannot be found leaves packageInfo null, and the loop moves on to
                // the next match.
                packageInfo = context.getPackageManager().getPackageInfo(PackageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (packageInfo != null
                    && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)) {
                return PackageName;
            }
        }
        return null;
    }

    /**
     * 判断相机的权限
     */
    public boolean hasCameraPermission() {
        PackageManager pm = mContext.getPackageManager();
        String packName = null;
        try {
            // Reads the app's own package info to get the name passed to checkPermission; if the
            // lookup throws, packName stays null.
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            if (packageInfo == null) {
                return false;
            }
            packName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // True only when the CAMERA permission is reported as granted for that package name.
        return pm.checkPermission(Manifest.permission.CAMERA, packName) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
