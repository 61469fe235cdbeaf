/*
 * Settings screen that shows an on/off icon for the search float and toggles it when the row
 * container is tapped. The current state comes from FloatSearchHelper both when the screen is
 * created and on every tap, and changes are applied through FloatSearchHelper.applyFloatState with
 * the application context. The title's left button just closes the activity.
 */
package com.duapps.search.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.search.R2;
import com.duapps.search.internal.floatwindow.FloatSearchHelper;

public class FloatSearchSettingsActivity extends Activity {

    private ImageView openIcon;
    private LinearLayout floatContainer;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layout.float_search_window_setting_view);

        openIcon = (ImageView) findViewById(R2.Id.is_open);
        floatContainer = (LinearLayout) findViewById(R2.Id.float_search_container);

        // The icon is set from the real state on creation, so it stays right after rotation or
        // when the screen is reopened.
        if (FloatSearchHelper.isFloatShown(this)) {
            openIcon.setImageResource(R2.Drawable2.setting_open);
        } else {
            openIcon.setImageResource(R2.Drawable2.setting_close);
        }

        floatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is queried again on each tap instead of being cached, so a change made
                // elsewhere while this screen is open is still flipped correctly.
                if (!FloatSearchHelper.isFloatShown(getApplicationContext())) {
                    openIcon.setImageResource(R2.Drawable2.setting_open);
                    // The icon is switched before the new state is applied, so the screen reflects
                    // the user's choice at once.
                    FloatSearchHelper.applyFloatState(getApplicationContext(), true);
                } else {
                    openIcon.setImageResource(R2.Drawable2.setting_close);
                    FloatSearchHelper.applyFloatState(getApplicationContext(), false);
                }
            }
        });

        backButton = (ImageView) findViewById(R2.Id.title_left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatSearchSettingsActivity.this.finish();
            }
        });
    }

}
