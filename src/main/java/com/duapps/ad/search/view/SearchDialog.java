/*
 * Builds a dialog through the nested Builder, which collects a message and up to two button labels
 * with listeners. create inflates the layout, sizes it to the screen width minus a margin on each
 * side, and wires the buttons. It returns the dialog without showing it. A button whose text was
 * never set is hidden. Button clicks only call the listener, passing the dialog and the positive
 * or negative button constant.
 */
package com.duapps.ad.search.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.ad.res.R;

public class SearchDialog extends Dialog {

    public SearchDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        /**
         * The Builder keeps only the values passed in, and create reads each of them once.
         */
        private Context context;
        private String message;
        private String positiveText;
        /**
         * OnClickListener here resolves to DialogInterface.OnClickListener through Dialog. The
         * same type is used for the negative listener.
         */
        private OnClickListener positiveListener;
        private String negativeText;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public SearchDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the full-height style, so only the content width set below constrains the size.
            final SearchDialog dialog = new SearchDialog(context, R.style.FullHeightDialog);

            View layout = inflater.inflate(R.layout.search_dialog_layout, null);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // For example, a 1080 px screen with a 40 px margin gives 1000 px of content width,
            // and the height wraps the content.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width - 2 * context.getResources().getDimensionPixelSize(R.dimen.yahoo_search_dialog_margin),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.btn_positive)).setText(positiveText);
                // A label without a listener leaves the button visible with no click action. No
                // branch dismisses the dialog on click, so the listener has to do that.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.btn_positive))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // The button is hidden when no text was given, even if a listener was stored.
                layout.findViewById(R.id.btn_positive).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.btn_negative)).setText(negativeText);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.btn_negative)).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // Same rule as the positive button: no text means the button is gone.
                layout.findViewById(R.id.btn_negative).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }
            // Returned unshown. Later Builder calls do not change this dialog.
            return dialog;
        }
    }
}
