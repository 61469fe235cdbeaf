/*
 * Shows the photo with no filter. apply() clears and hides the effect menu's preview view, so the
 * parent's task targets the base image's bitmap, and applyFilter leaves the pixels unchanged. Its
 * label matches the check in onPreExecute, so no progress dialog appears.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.garrilix.motu.layout.EditorPanel;

public class OneKeyOriginalEffect extends OneKeyEffect
{
    public OneKeyOriginalEffect(final EditorPanel editorPanel) {
        super(editorPanel);
    }

    @Override
    protected boolean applyFilter(final Context context, final Bitmap bitmap) {
        return true;
    }

    @Override
    public void apply() {
        getImageHolder().applyBitmap();
        getImageHolder().setTranslateEnabled(false);
        getImageHolder().setScaleEnabled(false);
        getHost().getEffectMenu().getPreviewView().getImageView().setImageBitmap(null);
        getHost().getEffectMenu().getPreviewView().getImageView().setVisibility(View.GONE);
        super.apply();
    }
}
