/*
 * Provides a base dialog whose title, description, option buttons and bottom buttons are filled in
 * by subclasses after the layout is inflated. onCreateView inflates the shared layout and keeps
 * the inflater and root view, so subclasses must call it first and only then use the set and add
 * helpers. Option buttons report through onOptionSelected or onRadioChecked, and the bottom
 * buttons through onCancelClicked and onEnterClicked. Subclasses override these hooks to forward
 * to their callbacks.
 */
package cn.garrilix.motu.dailog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.photo.beautycamera.R;

public abstract class CommonDialogFragment extends DialogFragment implements
        DialogInterface.OnCancelListener, View.OnTouchListener {

    /**
     * Kept from onCreateView so addRadioButton can inflate items later.
     */
    private LayoutInflater inflater;

    private View rootView;
    private RadioGroup radioGroup;
    /**
     * Set by setTitle; while it is false, descriptions get extra vertical padding.
     */
    private boolean titleShown;

    /**
     * When true, a click on a plain option button dismisses the dialog after onOptionSelected
     * returns. Subclasses clear it to keep the dialog open.
     */
    protected boolean dismissOnClick = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.more_icon_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.common_dialog_fragment_layout, container, false);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_selector_group);
        radioGroup.setOnCheckedChangeListener(radioCheckListener);
        return rootView;
    }

    /**
     * Forwards checks of radio-style items added by addRadioButton to onRadioChecked.
     */
    private RadioGroup.OnCheckedChangeListener radioCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            onRadioChecked(checkedId);
        }
    };

    /**
     * Attached only to plain, non-radio items; see addRadioButton.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onOptionSelected(v.getId());
            if (dismissOnClick) {
                dismiss();
            }
        }
    };

    protected void onRadioChecked(int checkedId) {
    }

    protected void onOptionSelected(int id) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes the touch and dismisses only when it lands on the fragment's own root view.
        // Touches on other views pass through.
        if (v == getView()) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // With a null manager or transaction nothing is shown. commitAllowingStateLoss lets this
        // run even after the host has saved its state, where commit would throw.
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (transaction != null) {
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Nothing is written to the bundle, and DialogFragment's own saving of the dialog state is
     * skipped.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // don't call super
    }

    /**
     * Call before setDescription, because applyDescriptionPadding reads titleShown at the moment
     * the description is set.
     */
    protected void setTitle(int texdId) {
        TextView title = (TextView) rootView.findViewById(R.id.common_dialog_tile_text_view);
        if (title != null) {
            title.setText(texdId);
            title.setVisibility(View.VISIBLE);
            titleShown = true;
        }
    }

    protected void setDescription(int messageResId) {
        TextView message = (TextView) rootView
                .findViewById(R.id.common_dialog_description_text_view);
        if (message != null) {
            message.setText(messageResId);
            applyDescriptionPadding(message);
            message.setVisibility(View.VISIBLE);
        }
    }

    protected void setDescriptionWithGravity(int messageResId, int gravityId) {
        TextView message = (TextView) rootView
                .findViewById(R.id.common_dialog_description_text_view);
        if (message != null) {
            message.setText(messageResId);
            message.setGravity(gravityId);
            applyDescriptionPadding(message);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds large_item_spacing above and below the description only when no title is showing. For
     * example, CorrectFailedDialog has no title and gets the padding, while CorrectSaveDialog sets
     * its title first and does not.
     */
    private void applyDescriptionPadding(TextView messageView) {
        if (!titleShown) {
            int padding = (int) getResources().getDimension(R.dimen.large_item_spacing);
            messageView.setPadding(0, padding, 0, padding);
        }
    }

    /**
     * Both layouts must inflate a RadioButton because of the cast. With isRadioButton true, the
     * item reports only through the group's check listener. Otherwise it gets buttonClickListener,
     * so a tap calls onOptionSelected with this id. The group stays hidden until the first item is
     * added.
     */
    protected void addRadioButton(int id, int textResId, boolean isRadioButton) {
        RadioButton button = null;
        if (isRadioButton) {
            // Inflated without a parent; addView supplies the full-width, wrap-height sizing
            // instead.
            button = (RadioButton) inflater.inflate(R.layout.common_dialog_radio_button_item, null);
        } else {
            button = (RadioButton) inflater.inflate(R.layout.common_dialog_normal_button_item, null);
            button.setOnClickListener(buttonClickListener);
        }
        button.setId(id);
        button.setText(textResId);
        radioGroup.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioGroup.setVisibility(View.VISIBLE);
    }

    protected void setCancelButton(int textResId) {
        TextView text = (TextView) rootView.findViewById(R.id.custom_dialog_cancel_text_view);
        if (text != null) {
            text.setText(textResId);
            // onCancelClicked runs before the dismiss, so a subclass callback runs before the
            // dialog closes.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClicked();
                    dismiss();
                }
            });
        }
    }

    /**
     * Default hook for the cancel button; the overrides in this package call their callback and
     * then this.
     */
    protected void onCancelClicked() {
        dismiss();
    }

    protected void onEnterClicked() {
        dismiss();
    }


    protected void setEnterButton(int textResId) {
        TextView enterButton = (TextView) rootView.findViewById(R.id.custom_dialog_enter_text_view);
        if (enterButton != null) {
            enterButton.setVisibility(View.VISIBLE);
            enterButton.setText(textResId);
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEnterClicked();
                    dismiss();
                }
            });

            // The bottom divider is shown together with the enter button.
            View divider = rootView.findViewById(R.id.custom_dialog_bottom_divider);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the dialog is cancelled rather than closed by a button, for example by back.
     * Subclasses hook it to report the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    /**
     * Callback types that subclasses take in their newInstance methods; each fires from one of the
     * hooks above.
     */
    public interface CancelCallback {
        public void onClicked();
    }

    public interface EnterCallback {
        public void onClicked();
    }

    public interface SelectionCallback {
        public void onSelected(int id);
    }

    public interface FailureCallback {
        public void onCancel();
    }
}
