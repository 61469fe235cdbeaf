/*
 * Base for effects that lay extra image controls over the photo and later burn them into it. The
 * constructor caches the screen layout and the editor panel's saver. apply() calls applyBitmap on
 * the base image and enables zoom and pan. save() composes the editor's controls into the base
 * image and then runs the shared teardown, which recycles the controls and resets the deco-mode
 * and rotation flags; cancel() runs only that teardown.
 */
package cn.garrilix.motu.decoration.model;

import android.widget.RelativeLayout;

import cn.garrilix.motu.effectlib.Effect;
import cn.garrilix.motu.image.ImageControl;
import cn.garrilix.motu.layout.EditorPanel;
import cn.garrilix.motu.photowonder.OperationQueue;

import com.photo.beautycamera.R;

import java.util.ArrayList;

public abstract class AddingEffect extends Effect {
    protected OperationQueue menuHost;
    protected RelativeLayout previewLayout;
    protected ArrayList<ImageControl> imageControls;

    public AddingEffect(final EditorPanel editorPanel) {
        super(editorPanel);
        imageControls = new ArrayList<ImageControl>();
        previewLayout = (RelativeLayout)editorPanel.getActivity().findViewById(R.id.screenLayout);
        menuHost = editorPanel.getSaver();
    }

    @Override
    public void apply() {
        getImageHolder().applyBitmap();
        getImageHolder().setScaleEnabled(true);
        getImageHolder().setTranslateEnabled(true);
    }

    private void finishEditing() {
        // getEditor goes through the host, so a null editor skips the cleanup instead of throwing.
        if (getEditor() != null) {
            getEditor().recycleAll();
            getEditor().setDecoMode(false);
            getEditor().setDisableRotate(false);
        }
    }

    @Override
    public boolean cancel() {
        finishEditing();
        return true;
    }

    @Override
    public boolean save() {
        // With nothing to compose it returns false without the teardown, so the controls stay in
        // place.
        if (getEditor() == null || getEditor().getControls().isEmpty()) {
            return false;
        }
        // Composition has to read the controls before finishEditing calls recycleAll on the
        // editor.
        getEditor().getBaseImage().composeBitmap(getEditor().getControls());
        finishEditing();
        return true;
    }
}
