/*
 * Shows a titled save prompt with close and capture buttons. Capture calls the enter callback,
 * while close and cancel both call the cancel callback. Either button then dismisses the dialog.
 */
package cn.garrilix.motu.dailog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photo.beautycamera.R;

public class CorrectSaveDialog extends CommonDialogFragment {

    /**
     * Static, so the latest newInstance call sets the callbacks for any instance. Neither is
     * null-checked.
     */
    private static EnterCallback enterCallback;
    private static CancelCallback cancelCallback;

    public static CorrectSaveDialog newInstance(CancelCallback cancelCallback, EnterCallback enterCallback) {
        CorrectSaveDialog.cancelCallback = cancelCallback;
        CorrectSaveDialog.enterCallback = enterCallback;
        return new CorrectSaveDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The title is set before the description, so applyDescriptionPadding adds no padding.
        setTitle(R.string.camera_correct_save_title);
        setDescription(R.string.camera_correct_save_detail);
        setCancelButton(R.string.close);
        setEnterButton(R.string.camera_correct_btn_capture);

        return root;
    }

    @Override
    protected void onEnterClicked() {
        enterCallback.onClicked();
        super.onEnterClicked();
    }

    @Override
    protected void onCancelClicked() {
        cancelCallback.onClicked();
        super.onCancelClicked();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelCallback.onClicked();
        super.onCancel(dialog);
    }
}
