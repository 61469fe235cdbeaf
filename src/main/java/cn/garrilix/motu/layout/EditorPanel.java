/*
 * Drives the editing screen around one activity. setup inflates the main layout, installs it as
 * the content view and wires the back button to cancelEditing; showEffectMenu then adds an
 * EffectMenuLayout at the bottom of actionLayout. applyFilter and applyOneKeyEffect create an
 * effect through EffectManager, make it the image editor's effectLayer and record its use in the
 * tracker. saveImage reloads the editor bitmap through a new MainImageControl behind a progress
 * dialog. On result 0 it remembers the saved effect and seek bar value, which confirmEffect
 * compares against to avoid a second save. cancelEditing rolls back the effect and finishes the
 * activity.
 */
package cn.garrilix.motu.layout;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.onekey.CustomOneKeyFilter;
import cn.garrilix.motu.effectlib.Effect;
import cn.garrilix.motu.effectlib.EffectDescriptor;
import cn.garrilix.motu.effectlib.EffectManager;
import cn.garrilix.motu.effectlib.OneKeyEffectImpl;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.material.model.ImageFilters;
import cn.garrilix.motu.material.utils.ProductType;
import cn.garrilix.motu.photowonder.MainImageControl;
import cn.garrilix.motu.photowonder.MotuProgressDialog;
import cn.garrilix.motu.photowonder.OperationQueue;
import cn.garrilix.motu.photowonder.PhotoWonder;
import cn.garrilix.motu.tracking.EffectUsageTracker;

import com.photo.beautycamera.R;

/**
 * 编辑界面的控制逻辑。
 */
public class EditorPanel {

    private View rootView;

    private Activity mActivity = null;
    /**
     * Cleared by setup and set once onEffectCreated runs, so it tells whether an effect was
     * created since the layout was last inflated.
     */
    private boolean effectLoaded = false;
    private EffectMenuLayout effectMenu = null;

    private EffectUsageTracker effectTracker = new EffectUsageTracker();

    private Effect currentEffect;
    /**
     * Snapshot of currentEffect and the seek bar value, taken when a save completes with result 0;
     * confirmEffect treats a match as nothing changed.
     */
    private Effect savedEffect;
    private int savedProgress;

    private RelativeLayout actionLayout;

    /**
     * Passed to each new FilterGalleryAdapter and cleared by that adapter's load listener, so
     * adapters built after the first load see false unless it is set again.
     */
    private boolean effectEnabled = true;
    private boolean compareEnabled = true;

    public boolean isEffectEnabled() {
        return effectEnabled;
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public boolean isCompareEnabled() {
        return compareEnabled;
    }

    public void setCompareEnabled(boolean compareEnabled) {
        this.compareEnabled = compareEnabled;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Must run before showEffectMenu, saveImage or cancelEditing, since it stores the activity and
     * inflates the layout they rely on.
     */
    public void setup(Activity activity, int imageId) {
        mActivity = activity;
        inflateMainLayout((LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        effectLoaded = false;
        rootView.invalidate();
    }



    // 加载主页面的Layout。
    private void inflateMainLayout(LayoutInflater inflater) {
        // Inflated without a parent and then set as the whole content view, replacing whatever the
        // activity showed before.
        rootView = inflater.inflate(R.layout.main, null);
        mActivity.setContentView(rootView);
        actionLayout = (RelativeLayout) rootView.findViewById(R.id.actionLayout);


        // The back button cancels the current effect and closes the activity, not just this panel.
        rootView.findViewById(R.id.btn_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEditing();
            }
        });
    }



    public Activity getActivity() {

        return mActivity;
    }

    /**
     * Holds the visibility the menu gets on the next toggle; starting at INVISIBLE, a visible menu
     * is hidden by the first toggle and shown by the second, as the two values swap each time.
     */
    private int savedVisibility = View.INVISIBLE;

    public void toggleMenuVisibility() {
        if (effectMenu != null) {
            int visibility = effectMenu.getVisibility();
            effectMenu.setVisibility(savedVisibility);
            savedVisibility = visibility;
        }

    }

    public boolean isMenuVisible() {

        return effectMenu != null && effectMenu.getVisibility() == View.VISIBLE;
    }



    /**
     * Marks an effect as loaded and refreshes the base image so the new effect is drawn.
     */
    public void onEffectCreated(Effect effect, String title) {
        effectLoaded = true;
        imageEditor.getBaseImage().refresh();
    }

    private ImageTouchController imageEditor = new ImageTouchController();

    public ImageTouchController getImageEditor() {
        return imageEditor;
    }

    /**
     * The queue receives checkpoints from confirmEffect, undo from cancelEditing and the saved
     * state from saveImage.
     */
    private OperationQueue saver = new OperationQueue(this);

    public OperationQueue getSaver() {
        return saver;
    }

    /**
     * Releases the queue before finishing; any exception, including one from a missing activity,
     * is printed and swallowed so the caller never sees it.
     */
    public void finishActivity() {
        try {
            releaseResources();
            mActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * System.gc() only requests a collection once the queue has been released.
     */
    public void releaseResources() {
        try {
            saver.release();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public EffectMenuLayout getEffectMenu(){
        return this.effectMenu;
    }

    /**
     * The effect is created and set as effectLayer before EffectManager.releaseEffect is handed
     * the editor. For a one-key effect backed by a CustomOneKeyFilter the filter also receives the
     * ImageFilters item, so its settings come from the chosen gallery entry.
     */
    public void applyFilter(ImageFilters filter) {
        currentEffect = EffectManager.getInstance(null).createCurrentEffect(filter.getClassName(),
                filter.mDescription, this);
        this.onEffectCreated(currentEffect, filter.mProductName);
        this.getImageEditor().effectLayer = currentEffect;
        if (currentEffect instanceof OneKeyEffectImpl) {
            OneKeyFilter oneKeyFilter = ((OneKeyEffectImpl) currentEffect).getFilter();
            if (oneKeyFilter instanceof CustomOneKeyFilter) {
                ((CustomOneKeyFilter) oneKeyFilter).setImageFilters(filter);
            }
        }
        effectTracker.markEffectUsed(filter.getClassName());
        EffectManager.getInstance(null).releaseEffect(currentEffect,
                this.getImageEditor());
    }

    /**
     * Same flow as applyFilter without the filter hand-off; the descriptor's tag serves as the
     * description and its class name is what the tracker records.
     */
    public void applyOneKeyEffect(EffectDescriptor filter) {
        currentEffect = EffectManager.getInstance(null).createCurrentEffect(
                filter.getClassName(), filter.getTag(), this);
        this.onEffectCreated(currentEffect, filter.getTitle());
        effectTracker.markEffectUsed(filter.getClassName());
        this.getImageEditor().effectLayer = currentEffect;

        EffectManager.getInstance(null).releaseEffect(currentEffect,
                this.getImageEditor());

    }

    private MotuProgressDialog savingDialog;

    /**
     * The activity must be a PhotoWonder; without an activity the call is ignored.
     */
    private void openResultPage(Uri resultPageUri) {
        if (mActivity == null) {
            return;
        }
        ((PhotoWonder)mActivity).openResultPage(resultPageUri);

    }

    /**
     * A dialog is only created when none is showing, so repeated taps during a save reuse it.
     * Users cannot cancel it, and every callback clears savingDialog so the next save builds a
     * fresh one; success also shows a toast and opens the result page for the queue's saved uri.
     */
    private void showSavingDialog() {
        if ((savingDialog == null) || (!savingDialog.isShowing())) {
            savingDialog = MotuProgressDialog.show(mActivity, 0, R.string.share_saving_file);
            savingDialog.setCancelable(false);
            savingDialog.setListener(new MotuProgressDialog.ProgressListener() {
                @Override
                public void onSuccess() {
                    String toastMsg= mActivity.getString(R.string.result_page_card_title_text_str);
                    Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show();
                    openResultPage(getSaver().getSavedUri());
                    savingDialog = null;
                }

                @Override
                public void onCancel() {
                    savingDialog = null;
                }

                @Override
                public void onError() {
                    savingDialog = null;
                }

            });
        }
    }

    /**
     * Shows the dialog first, marks the queue unsaved, then installs a new MainImageControl as the
     * editor's processor and loads the current editor bitmap into it; the listener reports the
     * outcome by id.
     */
    public void saveImage() {
        if (mActivity == null)
            return;
        showSavingDialog();
        MainImageControl.ImageLoadListener listener = new MainImageControl.ImageLoadListener() {

            @Override
            public void onImageLoaded(int id, Uri uri, Object obj) {
                // Each listed negative id shows its own failure reason through the dialog; an
                // unlisted id matches no case and does nothing.
                switch (id) {
                case -8:
                    if (savingDialog != null) {
                        savingDialog.showErrorAndDismiss(R.string.save_to_local_fail,
                                R.string.save_fail_io);
                    }
                    break;
                case -7:
                    if (savingDialog != null) {
                        savingDialog.showErrorAndDismiss(R.string.save_to_local_fail,
                                R.string.save_fail_memory);
                    }
                    break;
                case -1:
                    if (savingDialog != null) {
                        savingDialog.showErrorAndDismiss(R.string.save_to_local_fail,
                                R.string.save_fail_unkown);
                    }
                    break;
                // The dialog is finished only while the activity is alive. getEffectMenu() is
                // dereferenced below, so a menu must have been shown before saving; the snapshot
                // is taken before setSavedState(true, uri) marks the queue saved.
                case 0:
                    if (mActivity != null && !mActivity.isFinishing() && savingDialog != null) {
                        savingDialog.finish();
                    }
                    savedEffect =  currentEffect;
                    savedProgress = getEffectMenu().degreeBarLayout.getSeekBar().getSelectedValue();
                    getImageEditor().reloadBaseImage();

                    saver.setSavedState(true, uri);
                    break;

                }
            }
        };

        saver.setSavedState(false, null);

        MainImageControl newImage = new MainImageControl();
        imageEditor.imageProcessor = newImage;
        newImage.loadFromBitmap(getActivity(), imageEditor.getBitmap(), null, listener);
    }

    /**
     * Builds a new menu on every call and keeps it only if it could be added; the one-key feature
     * is recorded either way.
     */
    public void showEffectMenu(ProductType type, int productId) {
        EffectMenuLayout effectMenu1 = new EffectMenuLayout(this.mActivity, null,
                this.getImageEditor(), type, productId);
        if (addMenuView(effectMenu1)) {
            effectMenu = effectMenu1;
        }

        effectTracker.setOneKeyUsed(true);
    }

    /**
     * Returns false before setup has found actionLayout; otherwise the view is pinned
     * bottom-centre at its own size.
     */
    private boolean addMenuView(View view) {
        boolean ret = false;
        if (actionLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            actionLayout.addView(view, params);
            ret = true;
        }
        return ret;
    }

    public boolean confirmEffect() {
        // If the effect and seek bar value are unchanged since the last save and no sticker was
        // added, the result page opens instead of saving again, and true is returned.
        if (savedEffect == currentEffect
                && savedProgress == getEffectMenu().degreeBarLayout.getSeekBar().getSelectedValue()) {
            // With controls on the image the method falls through and returns false, so the save
            // goes ahead without a new checkpoint.
            if (imageEditor.getControls().isEmpty()) {
                openResultPage(getSaver().getSavedUri());
                return true;
            }
        } else {
            // When anything changed, the effect's save() result decides whether the editor bitmap
            // becomes a checkpoint, and false tells the save button to go on saving. On the first
            // save savedEffect is still null, so any non-null currentEffect lands here.
            if (currentEffect != null && currentEffect.save()) {
                saver.addCheckPoint(imageEditor.getBitmap());
            }
        }
        return false;
    }

    /**
     * Only a successful cancel() undoes the last queue entry and unlocks touch; the activity is
     * finished with RESULT_CANCELED either way.
     */
    public void cancelEditing() {
        if (currentEffect != null) {
            if (currentEffect.cancel()) {
                saver.undo();
                imageEditor.setInteractionLocked(false);
                imageEditor.bindTouchListener();
            }
        }
        mActivity.setResult(Activity.RESULT_CANCELED);

        finishActivity();
    }

}
