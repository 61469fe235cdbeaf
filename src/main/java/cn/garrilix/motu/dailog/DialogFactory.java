package cn.garrilix.motu.dailog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photo.beautycamera.R;

/**
 * Builds the app's stock dialogs.
 */
public class DialogFactory {

    /**
     * The out-of-memory notice that asks to close the screen: its button reports to
     * clickedListener, back or a touch outside to cancelListener.
     */
    public static CommonDialogFragment createExitDialog(CommonDialogFragment.CancelCallback clickedListener,
            CommonDialogFragment.FailureCallback cancelListener) {
        ExitDialog dialog = new ExitDialog();
        dialog.clickedListener = clickedListener;
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    public static class ExitDialog extends CommonDialogFragment {
        private CommonDialogFragment.CancelCallback clickedListener;
        private CommonDialogFragment.FailureCallback cancelListener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = super.onCreateView(inflater, container, savedInstanceState);
            setDescriptionWithGravity(R.string.oom_exit, Gravity.CENTER_HORIZONTAL);
            setCancelButton(R.string.ok);
            return root;
        }

        @Override
        protected void onCancelClicked() {
            // Tells the listener before the base class's own handling of the button.
            if (clickedListener != null) {
                clickedListener.onClicked();
            }
            super.onCancelClicked();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            super.onCancel(dialog);
        }
    }
}
