/*
 * Lets the user pick when the swipe feature shows, as one of three occasion codes: 0 home only, 1
 * home without full screen, 2 home with all apps. The constructor reads the stored code from
 * LazySwipeConfig, checks the matching radio button, and saves each new choice back before passing
 * it to an optional listener.
 */
package com.daldato.lazyswipe.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.utils.DeviceUtils;

public class OccasionDialog extends WidthDialog {
    private RadioGroup radioGroup;
    private LazySwipeConfig manager;
    private RadioGroup.OnCheckedChangeListener checkListener;

    public OccasionDialog(Context context) {
        super(context, AppResources.style.Swipe_Intelligence_Dialog);
        setContentView(AppResources.layout.swipe_show_occassion_dialog);
        manager = LazySwipeConfig.getInstance();
        radioGroup = (RadioGroup) findViewById(AppResources.id.show_occassion_radio_group);

        // On devices where home-only is disabled, its button and divider are hidden and a stored 0
        // is moved to 2, so the checked button is always a visible one.
        if (DeviceUtils.isHomeOnlyDisabled()) {
            findViewById(AppResources.id.home_only_radio).setVisibility(View.GONE);
            findViewById(AppResources.id.home_only_radio_divider).setVisibility(View.GONE);
            if (manager.getShowOccasion() == 0) {
                manager.setShowOccasion(2);
            }
        }
        radioGroup.check(getRadioId(manager.getShowOccasion()));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map back to codes; an unknown id leaves -1, which saves nothing and
                // calls no listener.
                int currentOccasion = -1;
                if (checkedId == AppResources.id.home_only_radio) {
                    currentOccasion = 0;
                } else if (checkedId == AppResources.id.home_without_full_screen_radio) {
                    currentOccasion = 1;
                } else if (checkedId == AppResources.id.home_with_all_apps_radio) {
                    currentOccasion = 2;
                }
                if (-1 != currentOccasion) {
                    manager.setShowOccasion(currentOccasion);
                    if (checkListener != null) {
                        // The second argument is the occasion code, not the radio id a RadioGroup
                        // listener normally receives.
                        checkListener.onCheckedChanged(group, currentOccasion);
                    }
                }
            }
        });
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Codes outside 0..2 fall back to the home-only button.
     */
    private int getRadioId(int currentOccasion) {
        int checkedId;
        switch (currentOccasion) {
            case 0:
                checkedId = AppResources.id.home_only_radio;
                break;
            case 1:
                checkedId = AppResources.id.home_without_full_screen_radio;
                break;
            case 2:
                checkedId = AppResources.id.home_with_all_apps_radio;
                break;
            default:
                checkedId = AppResources.id.home_only_radio;
                break;
        }
        return checkedId;
    }
}
