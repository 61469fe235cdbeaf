package cn.garrilix.motu.dailog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.photo.beautycamera.R;

/**
 * Tells that the filter camera can't be opened on this device.
 */
public class FilterCameraDialog extends CommonDialogFragment {

    /**
     * Takes no arguments, so a dialog recreated by the system with the default constructor shows
     * the same text.
     */
    public static FilterCameraDialog newInstance() {
        return new FilterCameraDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the base view first; the setters that follow fill it.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(R.string.filter_camera_dialog_title);
        setDescriptionWithGravity(R.string.filter_camera_dialog_text, Gravity.CENTER_HORIZONTAL);
        setCancelButton(R.string.ok);
        return root;
    }
}
