/*
 * Offers the three trigger modes as a real RadioGroup. It checks the button for the stored mode,
 * and on each change it maps the checked id to mode 0, 1 or 2. It then applies the settings for
 * that mode through AppUsageManager, saves the mode and forwards it to an optional listener. It
 * does not call the trigger manager or disable the slide.
 */
package com.daldato.lazyswipe.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.utils.AppUsageManager;
import android.text.style.ImageSpan;

public class TriggerModeDialog extends WidthDialog {
    private RadioGroup.OnCheckedChangeListener checkedListener;

    public TriggerModeDialog(Context context) {
        super(context, AppResources.style.Swipe_Intelligence_Dialog);
        setContentView(AppResources.layout.swipe_trigger_mode_dialog);
        RadioButton fszfb = (RadioButton) findViewById(AppResources.id.float_helper_and_trigger_from_bottom_radio);
        if (AppUsageManager.getInstance().isGuideNeeded()) {
            SpannableStringBuilder duGuideImage = new SpannableStringBuilder(context.getString(AppResources.string.duswipe_trigger_mode_float_helper_and_trigger_from_corner));
            duGuideImage.append("  ");
            ImageSpan span =
                    new ImageSpan(context,
                            AppResources.drawable.duswipe_trigger_mode_guide_new);
            // Two spaces are appended and the span covers the last one, so the image replaces it
            // and one space stays as a gap; for example, a 10-character label gives length 12 and
            // a span from 11 to 12.
            int end = duGuideImage.length();
            duGuideImage.setSpan(span, end - 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fszfb.setText(duGuideImage);
        }

        RadioGroup group = (RadioGroup) findViewById(AppResources.id.trigger_mode_radio_group);
        // The initial check happens before the listener is attached, so it neither saves the mode
        // nor notifies anyone.
        group.check(toRadioId(AppUsageManager.getInstance().getTriggerMode()));
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The mode stays -1 for any other id, such as the -1 a RadioGroup reports when it
                // is cleared, so nothing is saved then.
                int mode = -1;
                if (i == AppResources.id.trigger_from_bottom_only_radio) {
                    mode = 0;
                } else if (i == AppResources.id.float_helper_only_radio) {
                    mode = 1;
                    AppUsageManager.getInstance().setFloatHelperAlpha(255);
                } else if (i == AppResources.id.float_helper_and_trigger_from_bottom_radio) {
                    // Mode 2 turns the bottom trigger setting off and sets the float helper to
                    // full alpha, 255, the same alpha as mode 1.
                    AppUsageManager.getInstance().setBottomTriggerEnabled(false);
                    AppUsageManager.getInstance().setFloatHelperAlpha(255);
                    mode = 2;
                }

                if (-1 != mode) {
                    AppUsageManager.getInstance().setTriggerMode(mode);
                    if (checkedListener != null) {
                        // The listener gets the mode number as its second argument, not the
                        // checked radio id.
                        checkedListener.onCheckedChanged(radioGroup, mode);
                    }
                }
            }
        });
    }

    /**
     * Unknown modes map to the bottom-only radio; for example, mode 3 checks the first button.
     */
    private int toRadioId(int triggerMode) {
        int retId;
        switch (triggerMode) {
            case 0:
                retId = AppResources.id.trigger_from_bottom_only_radio;
                break;
            case 1:
                retId = AppResources.id.float_helper_only_radio;
                break;
            case 2:
                retId = AppResources.id.float_helper_and_trigger_from_bottom_radio;
                break;
            default:
                retId = AppResources.id.trigger_from_bottom_only_radio;
                break;
        }
        return retId;
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }
}
