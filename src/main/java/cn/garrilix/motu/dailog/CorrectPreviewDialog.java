/*
 * Asks the user to judge a corrected preview, with two option buttons and a close button. The
 * right option reports 0 and closes the dialog, and the wrong option reports 1 and leaves it open.
 * Close and cancel both call the cancel callback.
 */
package cn.garrilix.motu.dailog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photo.beautycamera.R;

public class CorrectPreviewDialog extends CommonDialogFragment {

    /**
     * Static and replaced by each newInstance call; both are used without null checks.
     */
    private static SelectionCallback selectCallback;
    private static CancelCallback cancelCallback;

    public static CorrectPreviewDialog newInstance(SelectionCallback selectCallback, CancelCallback cancelCallback) {
        CorrectPreviewDialog.selectCallback = selectCallback;
        CorrectPreviewDialog.cancelCallback = cancelCallback;
        return new CorrectPreviewDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Stops the base class from dismissing on every option click, so onOptionSelected decides
        // and only the right option closes the dialog.
        dismissOnClick = false;
        setTitle(R.string.camera_correct_preview_title);
        addRadioButton(R.id.camera_correct_right, R.string.camera_correct_btn_right, false);
        addRadioButton(R.id.camera_correct_wrong, R.string.camera_correct_btn_wrong, false);
        setCancelButton(R.string.close);

        return root;
    }

    @Override
    protected void onOptionSelected(int id) {
        switch (id) {
            case R.id.camera_correct_right:
                selectCallback.onSelected(0);
                dismiss();
                break;
            case R.id.camera_correct_wrong:
                // There is no dismiss here, so the dialog stays open after reporting 1.
                selectCallback.onSelected(1);
                break;
        }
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
