/*
 * Shows a centred camera-failure message with one acknowledge button. Pressing the button calls
 * the cancel callback, while cancelling the dialog any other way calls the failure callback.
 */
package cn.garrilix.motu.dailog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photo.beautycamera.R;

public class CorrectFailedDialog extends CommonDialogFragment {

    /**
     * Static, so each newInstance call replaces the callbacks used by every instance of this
     * dialog. Both are called without a null check.
     */
    private static CancelCallback cancelCallback;
    private static FailureCallback failureCallback;

    public static CorrectFailedDialog newInstance(CancelCallback cancelCallback, FailureCallback failkureCallback) {
        CorrectFailedDialog.cancelCallback = cancelCallback;
        CorrectFailedDialog.failureCallback = failkureCallback;
        return new CorrectFailedDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // No title is set, so the description gets the extra padding.
        setDescriptionWithGravity(R.string.camera_failed,Gravity.CENTER_HORIZONTAL);
        setCancelButton(R.string.camera_failed_acknowledged);

        return root;
    }

    @Override
    protected void onCancelClicked() {
        cancelCallback.onClicked();
        super.onCancelClicked();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        failureCallback.onCancel();
        super.onCancel(dialog);
    }
}
