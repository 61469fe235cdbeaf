/*
 * Shows a titled storage error with a centred message and a single button that closes the dialog
 * through the base cancel hook.
 */
package cn.garrilix.motu.dailog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photo.beautycamera.R;

public class SdcardErrorDialog extends CommonDialogFragment {

    public static SdcardErrorDialog newInstance() {
        return new SdcardErrorDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The title is set first, so the description gets no extra padding.
        setTitle(R.string.sdcard_full_title);
        setDescriptionWithGravity(R.string.sdcard_error, Gravity.CENTER_HORIZONTAL);
        setCancelButton(R.string.ok);

        return root;
    }
}
