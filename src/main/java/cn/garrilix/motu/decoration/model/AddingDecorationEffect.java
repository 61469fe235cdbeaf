/*
 * Prepares the editor for placing decorations over the base image. apply() runs the parent's
 * apply, then turns on pan and zoom, puts the editor into editing mode, clears its controls,
 * creates flag handles, resets the selection and registers this object as the edit listener.
 * save() leaves editing mode only when the parent actually composed something, while cancel()
 * always leaves it before the parent's teardown.
 */
package cn.garrilix.motu.decoration.model;

import cn.garrilix.motu.decoration.accessory.Decoration;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.layout.EditorPanel;

public class AddingDecorationEffect extends AddingEffect implements ImageTouchController.EditListener {
    private int selectedIndex;
    private boolean resetPending;
    private String selectedId;

    public AddingDecorationEffect(final EditorPanel editorPanel) {
        super(editorPanel);
    }

    @Override
    public void apply() {
        super.apply();
        // Cleared on each apply, so a reused instance starts with no selected id.
        selectedId = null;
        setUpControls();
        selectedIndex = 0;
    }

    private void setUpControls() {
        prepare();
        getImageHolder().setTranslateEnabled(true);
        getImageHolder().setScaleEnabled(true);
        getEditor().setEditing(true);
        getEditor().clearControls();
        getEditor().createFlagHandles();
        getEditor().resetSelection();
        getEditor().setListener(this);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onIndexDeselected(final int index) {
        resetPending = false;
    }

    @Override
    public void onControlUpdated(final ImageControl control) {
    }

    @Override
    public void onDecorationRemoved(final Decoration decoration) {
    }

    @Override
    protected void prepare() {
    }

    @Override
    public boolean save() {
        // The parent returns false when there is no editor or no controls; editing mode then stays
        // on so the user can keep placing items.
        final boolean commited = super.save();
        if (commited) {
            getEditor().setEditing(false);
        }
        return commited;
    }

    @Override
    public boolean cancel() {
        // Editing is switched off first; the parent's cancel always returns true, so cancelling
        // never fails.
        getEditor().setEditing(false);
        return super.cancel();
    }
}
