/*
 * Menu item that opens the device's camera app. A tap looks up the camera package through
 * CameraHelper, asks the PackageManager for its launch intent and starts it. If either lookup
 * comes back empty, the tap only logs when Logger.DEBUG is set and does nothing else. The label
 * and the pressed-style icon are loaded from resources on every call, and the key is the constant
 * "camera".
 */
package com.daldato.lazyswipe.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.provider.CameraHelper;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.StatsReporter;

public class CameraItem implements ContentItem {

    protected Context mContext;

    public CameraItem(Context context) {
        this.mContext = context;
    }

    @Override
    public String getLabel() {
        return mContext.getString(AppResources.string.duswipe_item_camera);
    }

    @Override
    public Drawable getDrawable() {
        return mContext.getResources().getDrawable(AppResources.drawable.tile_camera_press);
    }

    @Override
    public Object getKey() {
        return "camera";
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        String packageName = CameraHelper.findCameraPackage(mContext);
        // TextUtils.isEmpty treats both a null and an empty package name as not found.
        if (TextUtils.isEmpty(packageName)) {
            if (Logger.DEBUG) {
                Logger.debug("CameraContentItem", "error: getSystemCameraPackgeName is null");
            }

        } else {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                if (Logger.DEBUG) {
                    Logger.debug("CameraContentItem", "error: getSystemCamera intent is null");
                }

            } else {
                // NEW_TASK lets the start succeed when mContext is not an Activity; the slide is
                // disabled and the stat reported only after the launch call.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                LazySwipeApp.getInstance().disableSlide(true);

                // report data
                StatsReporter.reportValue(mContext, "ds_ssc", "ds_sscc", 1);
            }
        }
    }
}
