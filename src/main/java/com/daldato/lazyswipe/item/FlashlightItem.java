/*
 * Flashlight item that drives the torch through the legacy Camera API and keeps its own on/off
 * flag. A tap flips flashOn, then opens the camera in torch mode or switches it off and releases
 * it. It then reloads the menu so getDrawable picks the icon that matches the flag. The open
 * Camera is held in a field between taps, so turnOffFlash only acts on a camera this item opened.
 */
package com.daldato.lazyswipe.item;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.utils.StatsReporter;

public class FlashlightItem implements ContentItem {

    private boolean flashOn;
    private Camera camera;
    protected Context mContext;

    public FlashlightItem(Context context) {
        this.mContext = context;
        flashOn = false;
    }

    @Override
    public String getLabel() {
        return mContext.getString(AppResources.string.duswipe_item_flashlight);
    }

    @Override
    public Drawable getDrawable() {
        return flashOn ? mContext.getResources().getDrawable(AppResources.drawable.tile_flaishlight_on)
                : mContext.getResources().getDrawable(AppResources.drawable.tile_flaishlight_off);
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public void onClick(View vi) {
        // The flag is flipped before the hardware call; turnOnFlash resets it to false if the
        // camera cannot be opened, so the redraw shows the off icon.
        flashOn = !flashOn;
        if (flashOn) {
            turnOnFlash();
        } else {
            turnOffFlash();
        }
        LazySwipeApp.getInstance().reloadMenu();
        // report data
        StatsReporter.reportValue(mContext, "ds_ssc", "ds_ssfc", 1);
    }

    @Override
    public Object getKey() {
        return "flashlight";
    }


    public void turnOnFlash() {
        // A camera that is already held is left as it is, so repeated calls do not open it twice.
        if (camera == null) {
            try {
                camera = Camera.open();
                // An offscreen SurfaceTexture gives the preview a target without any view, so
                // startPreview can run while the torch is on.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (Exception e) {
                Toast.makeText(mContext, AppResources.string.duswipe_toast_flashLigt_used_by_other, Toast.LENGTH_SHORT).show();
                // Open may have succeeded before a later step threw, so the camera is released,
                // which frees it for other apps and for the next try.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                flashOn = false;
            }

        }

    }

    public void turnOffFlash() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

    }

}
