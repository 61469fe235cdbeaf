/*
 * Abstract contract for one editing step bound to an EditorPanel: subclasses implement apply, save
 * and cancel. They reach the image editor, the activity and the base image through accessors that
 * always go through the stored panel. autoCommit starts false, and subclasses that set it decide
 * what save marks.
 */
package cn.garrilix.motu.effectlib;

import android.app.Activity;

import cn.garrilix.motu.image.GestureImageControl;
import cn.garrilix.motu.image.ImageTouchController;
import cn.garrilix.motu.layout.EditorPanel;

public abstract class Effect {
    protected boolean autoCommit;
    private EditorPanel host;

    public Effect(final EditorPanel editorPanel) {
        autoCommit = false;
        host = editorPanel;
    }

    protected EditorPanel getHost() {
        return host;
    }

    protected ImageTouchController getEditor() {
        return host.getImageEditor();
    }

    protected Activity getActivity() {
        return host.getActivity();
    }

    protected GestureImageControl getImageHolder() {
        // Read through getEditor on every call, so it follows whatever editor the panel returns at
        // that moment.
        return getEditor().getBaseImage();
    }

    public boolean canSkip() {
        return false;
    }

    protected void prepare() {
    }

    public abstract void apply();

    public abstract boolean save();

    public abstract boolean cancel();
}
