/*
 * Shows the start prompt for a correction run, titled for the front or back camera, with close and
 * start buttons. Start calls the enter callback, and close and cancel call the cancel callback.
 * Each callback may be null.
 */
package cn.garrilix.motu.dailog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photo.beautycamera.R;

public class CorrectStartDialog extends CommonDialogFragment {

    private static CancelCallback cancelCallback;
    private static EnterCallback enterCallback;
    /**
     * Static like the callbacks, so the value from the latest newInstance picks the title. Before
     * any call it is true, which gives the front title.
     */
    private static boolean isFrontCamera = true;

    public static CorrectStartDialog newInstance(CancelCallback cancelCallback, EnterCallback enterCallback,boolean isFrontCamera) {
        CorrectStartDialog.cancelCallback = cancelCallback;
        CorrectStartDialog.enterCallback = enterCallback;
        CorrectStartDialog.isFrontCamera = isFrontCamera;
        return new CorrectStartDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        if(isFrontCamera) {
            setTitle(R.string.camera_correct_front_title);
        }else {
            setTitle(R.string.camera_correct_back_title);
        }
        setDescription(R.string.camera_correct_start_detail);
        setCancelButton(R.string.close);
        setEnterButton(R.string.camera_correct_btn_start);

        return root;
    }

    @Override
    protected void onEnterClicked() {
        // Null-checked, so passing null just closes the dialog.
        if (enterCallback != null) {
            enterCallback.onClicked();
        }
        super.onEnterClicked();
    }

    @Override
    protected void onCancelClicked() {
        if (cancelCallback != null) {
            cancelCallback.onClicked();
        }
        super.onCancelClicked();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelCallback != null) {
            cancelCallback.onClicked();
        }
        super.onCancel(dialog);
    }
}
