/*
 * Lets the user pick one of three trigger modes (0, 1 or 2) by tapping one of three text views
 * that act as a radio group, and saves the choice through AppUsageManager. The constructor loads
 * the layout, wires the views and marks the stored mode. show() and dismiss() keep a class-wide
 * shown flag and add or remove the dialog as a slide state listener, so hiding the slide closes
 * the dialog. A tap updates the selection and saves the mode. For modes 1 and 2 it also calls the
 * trigger manager and disables the slide, then reports the mode to an optional checked listener.
 */
package com.daldato.lazyswipe.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.ui.SwipeTriggerManager;
import com.daldato.lazyswipe.utils.AppUsageManager;
import android.text.style.ImageSpan;

public class FloatPointGuideDialog extends WidthDialog implements View.OnClickListener, LazySwipeApp.SlideStateListener {
    /**
     * This is static, so it is one flag for every instance: show sets it to true and dismiss sets
     * it to false, whichever instance calls them.
     */
    private static boolean shown = false;

    private TextView bottomOnlyRadio;
    private TextView floatOnlyRadio;
    private TextView floatAndBottomRadio;
    /**
     * It receives null as the group and the mode number (0 to 2) as its second argument, not a
     * view id, because no RadioGroup backs these views.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener;
    private Context mContext;

    public static boolean isShown() {
        return shown;
    }

    /**
     * Only dismissAndNotify calls this, and only when the trigger manager did not cause the
     * dismissal; a plain dismiss or a slide-hidden dismissal never calls it.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissCallback(DialogInterface.OnDismissListener callback) {
        dismissListener = callback;
    }

    public FloatPointGuideDialog(Context context) {
        super(context, AppResources.style.AppLockDialogStyle);
        setContentView(AppResources.layout.duswipe_trigger_mode_dialog_for_sdk);
        mContext = context;
        // initViews must run before selectMode, because selectMode reads the view fields that
        // initViews assigns.
        initViews(context);
        selectMode(AppUsageManager.getInstance().getTriggerMode());
    }

    private void initViews(Context context) {
        bottomOnlyRadio = (TextView) findViewById(AppResources.id.trigger_from_bottom_only_radio);
        floatOnlyRadio = (TextView) findViewById(AppResources.id.float_helper_only_radio);
        floatAndBottomRadio = (TextView) findViewById(AppResources.id.float_helper_and_trigger_from_bottom_radio);

        bottomOnlyRadio.setOnClickListener(this);
        floatOnlyRadio.setOnClickListener(this);
        floatAndBottomRadio.setOnClickListener(this);

        if (AppUsageManager.getInstance().isGuideNeeded()) {
            SpannableStringBuilder duGuideImage = new SpannableStringBuilder(context.getString(AppResources.string.duswipe_trigger_mode_float_helper_and_trigger_from_corner));
            duGuideImage.append("   ");
            ImageSpan span =
                    new ImageSpan(context,
                            AppResources.drawable.duswipe_trigger_mode_guide_new);
            // The span covers only the last of the three appended spaces, so the image replaces it
            // and two spaces remain as a gap; for example, a 10-character label gives length 13
            // and a span from 12 to 13.
            int end = duGuideImage.length();
            duGuideImage.setSpan(span, end - 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            floatAndBottomRadio.setText(duGuideImage);
        }

        // Toast window type from Android 6.0 on, phone window type before
        getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE);
        // A tap outside cancels the dialog, which ends in dismiss, so the shown flag and the state
        // listener are cleared, but the callback stored by setDismissCallback is not called.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Marks the radio of the given mode as selected.
     */
    private void selectMode(int mode) {
        TextView selectedRadio;
        // Any value outside 0 to 2 falls back to the bottom-only option; for example, a stored
        // mode of 5 marks the first view. Only the chosen view is set as selected here.
        switch (mode) {
            case 0:
                selectedRadio = bottomOnlyRadio;
                break;
            case 1:
                selectedRadio = floatOnlyRadio;
                break;
            case 2:
                selectedRadio = floatAndBottomRadio;
                break;
            default:
                selectedRadio = bottomOnlyRadio;
                break;
        }
        selectedRadio.setSelected(true);
    }

    @Override
    public void show() {
        super.show();
        shown = true;
        // The listener is added after super.show and removed again in dismiss, so slide changes
        // only reach the dialog while it is shown.
        LazySwipeApp.getInstance().addStateListener(this);
    }

    public void dismissAndNotify(boolean dismissByTriggerManager) {
        // dismiss runs first and clears the flag and the listener, and only then is the optional
        // callback called; callers passing true suppress that callback.
        dismiss();

        if (!dismissByTriggerManager && dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        shown = false;
        LazySwipeApp.getInstance().removeStateListener(this);
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override
    public void onSlideStateChanged(boolean visible) {
        // The isShowing guard skips dialogs that are not on screen, and this path never calls the
        // stored dismiss callback.
        if (!visible && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The mode stays -1 when the clicked view is none of the three, so nothing is saved or
        // reported.
        int mode = -1;
        if (bottomOnlyRadio == view) {
            mode = 0;
            // Each branch sets all three selection states explicitly, so exactly one option looks
            // chosen after any tap.
            bottomOnlyRadio.setSelected(true);
            floatOnlyRadio.setSelected(false);
            floatAndBottomRadio.setSelected(false);
        } else if (floatOnlyRadio == view) {
            mode = 1;
            bottomOnlyRadio.setSelected(false);
            floatOnlyRadio.setSelected(true);
            floatAndBottomRadio.setSelected(false);
            // Both float-helper modes set its alpha to 255, the full value for an 8-bit alpha.
            AppUsageManager.getInstance().setFloatHelperAlpha(255);
        } else if (floatAndBottomRadio == view) {
            mode = 2;
            bottomOnlyRadio.setSelected(false);
            floatOnlyRadio.setSelected(false);
            floatAndBottomRadio.setSelected(true);
            AppUsageManager.getInstance().setFloatHelperAlpha(255);
            // Mode 2 also turns the bottom trigger setting off.
            AppUsageManager.getInstance().setBottomTriggerEnabled(false);
        }

        if (-1 != mode) {
            AppUsageManager.getInstance().setTriggerMode(mode);
            // Only modes 1 and 2 call showIfNeeded on the trigger manager and hide the slide.
            if (mode == 1 || mode == 2) {
                SwipeTriggerManager.getInstance(mContext).showIfNeeded();
                LazySwipeApp.getInstance().disableSlide(true);
            }
            if (checkedListener != null) {
                // The listener gets null as the group because these are plain text views.
                checkedListener.onCheckedChanged(null, mode);
            }
        }
    }
}
