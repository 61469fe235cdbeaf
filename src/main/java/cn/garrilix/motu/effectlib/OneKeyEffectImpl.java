/*
 * Runs a OneKeyFilter through the shared task queue and lets the user blend its result with the
 * photo. apply() copies the base image into the effect menu's preview control and makes it the
 * task target. It also shows the degree bar at the last value stored for this filter's label;
 * slider moves change only the preview view's alpha. save() writes the result into the base image,
 * taking the filtered bitmap whole at 100 and blending otherwise, then hides the preview and menu
 * controls.
 */
package cn.garrilix.motu.effectlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.lib.filters.BitmapFilters;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.layout.EffectMenuLayout;
import cn.garrilix.motu.layout.HorizontalDegreeBarLayout;
import cn.garrilix.motu.photowonder.CrashSaver;
import cn.garrilix.motu.widget.SeekBarController;

public class OneKeyEffectImpl extends OneKeyEffect implements SeekBarController.Callback
{
    /**
     * Top of the slider range; a value v becomes view alpha v/100, so 35 gives 0.35.
     */
    private final int maxAlpha = 100;
    private final int defaultAlpha = 0;
    private EffectMenuLayout effectMenu;
    private OneKeyFilter filter;
    /**
     * True from Honeycomb on, where ImageView.setAlpha(float) exists; older versions fade the
     * drawable instead.
     */
    protected final boolean useAlphaProperty;
    protected HorizontalDegreeBarLayout degreeBar;
    protected ImageControl previewControl;

    public OneKeyEffectImpl(final EditorPanel editorPanel) {
        super(editorPanel);
        useAlphaProperty = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    public OneKeyEffectImpl(final EditorPanel editorPanel, final OneKeyFilter oneKeyFilter) {
        super(editorPanel);
        useAlphaProperty = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
        filter = oneKeyFilter;
    }

    public OneKeyFilter getFilter() {
        return filter;
    }

    @Override
    protected boolean applyFilter(final Context context, final Bitmap bitmap) {
        // Cacheable filters register their label before running, so processBitmap can store the
        // output under it.
        if (filter.isCacheable()) {
            trackEffect();
        }
        filter.apply(context, bitmap);
        return true;
    }

    @Override
    protected String getLabel() {
        // The label is the filter's simple class name plus its tag, so one filter class with
        // different tags keeps separate cache entries and separate stored slider values.
        final String name = filter.toString();
        return name.substring(name.lastIndexOf(46) + 1, name.lastIndexOf(64)) + filter.getTag();
    }

    @Override
    public void apply() {
        getImageHolder().applyBitmap();
        // Pan and zoom are off so the preview, which copies the base image's matrix, stays aligned
        // with it.
        getImageHolder().setTranslateEnabled(false);
        getImageHolder().setScaleEnabled(false);
        effectMenu = getHost().getEffectMenu();
        previewControl = effectMenu.getPreviewView();
        // The old preview bitmap is recycled only if it is not the base image's own bitmap, which
        // is still on screen.
        if (previewControl.getBitmap() != null && previewControl.getBitmap() != getImageHolder().getBitmap()) {
            previewControl.recycleBitmap();
        }
        try {
            // The preview gets its own mutable copy, which the queued task later filters in place.
            previewControl.setBitmap(getImageHolder().getBitmap().copy(getImageHolder().getBitmap().getConfig(), true));
            previewControl.setMatrix(getImageHolder().getImageMatrix());
            previewControl.setTranslateEnabled(false);
            previewControl.setScaleEnabled(false);
        }
        catch (OutOfMemoryError e) {
            // On out-of-memory a crash image is saved and apply stops before any task is queued.
            e.printStackTrace();
            CrashSaver.saveCrashImage(getEditor());
            return;
        }

        previewControl.getImageView().setVisibility(View.VISIBLE);
        degreeBar = effectMenu.degreeBarLayout;
        effectMenu.setAlphaBarVisible(true);
        effectMenu.setCompareVisible(true);
        // Starts the slider at the value last stored for this label, or at the filter's default
        // degree if none is stored.
        int lastAlpha = effectMenu.getParamOr(getLabel(), filter.getDefaultDegree());
        effectMenu.setAlphaText(lastAlpha);
        new SeekBarController(degreeBar,this,lastAlpha,maxAlpha,false);
        // A stored value of 60 shows the filtered preview at alpha 0.6.
        setViewAlpha(previewControl.getImageView(), lastAlpha / (1.0f*maxAlpha));
        // Set before super.apply so the parent keeps this control as the task target instead of
        // falling back to the base image.
        previewImage = previewControl;
        super.apply();
    }

    @Override
    public boolean cancel() {
        if (previewControl != null && previewControl.getImageView() != null) {
            previewControl.getImageView().setVisibility(View.GONE);
        }
        return super.cancel();
    }

    @Override
    public boolean save() {
        if (degreeBar != null && degreeBar.getSeekBar() != null) {
            // At 100 the filtered bitmap replaces the base bitmap directly, with no blend.
            if (degreeBar.getSeekBar().getSelectedValue() == 100) {
                getImageHolder().setBitmap(previewControl.getBitmap());
            }
            else {
                // The weight passed is 1 - value/100, so a slider at 30 passes 0.7.
                final Bitmap commited = BitmapFilters.blendBitmaps(getImageHolder().getBitmap(), previewControl.getBitmap(), 1.0f - degreeBar.getSeekBar().getSelectedValue() * 1.0f / 100, getEditor());
                getImageHolder().setBitmap(commited);
            }
            // The filter is in the picture now: its layer and the controls over it go.
            previewControl.getImageView().setVisibility(View.GONE);
            effectMenu.setAlphaBarVisible(false);
            effectMenu.setCompareVisible(false);
            return super.save();
        }
        // Without a seek bar nothing is written into the base image; only the parent's cache
        // release and modified flag run.
        return super.save();
    }

    /**
     * Makes the same view change as onProgressChanged but never stores the value under the label.
     */
    @Override
    public void update(final int value) {
        setViewAlpha(previewControl.getImageView(), value / (1.0f * maxAlpha));
        effectMenu.setAlphaText(value);
    }

    @Override
    public void onProgressChanged(final int progress, final boolean isFromUser) {
        // Only user moves are remembered per label, so programmatic moves do not overwrite the
        // stored degree.
        if (isFromUser) {
            effectMenu.putParam(getLabel(), progress);
        }
        setViewAlpha(previewControl.getImageView(), progress / (1.0f * maxAlpha));
        effectMenu.setAlphaText(progress);
    }

    protected void setViewAlpha(final ImageView imageView, final float alpha) {
        if (useAlphaProperty) {
            imageView.setAlpha(alpha);
        }
        else {
            // The fallback scales 0..1 to the drawable's 0..255 alpha; 0.5 becomes 127 because the
            // cast truncates 127.5.
            final Drawable drawable = imageView.getDrawable();
            drawable.setAlpha((int)(alpha * 255.0f));
            imageView.setImageDrawable(drawable);
            imageView.invalidate();
        }
    }
}
