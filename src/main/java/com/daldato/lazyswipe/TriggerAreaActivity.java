/*
 * Lets the user choose the size of the trigger area and which screen sides trigger the swipe,
 * previewing each change in a TriggerAreaView. The seek bar and the two checkboxes start from
 * LazySwipeConfig and change only the preview while the user edits. Nothing is stored until OK
 * passes the percent and both side flags to setTriggerArea. Tapping the preview leaves without
 * saving and asks LazySwipeApp to show the trigger views again.
 */
package com.daldato.lazyswipe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.daldato.lazyswipe.service.LazySwipeConfig;
import com.daldato.lazyswipe.ui.TriggerAreaView;

public class TriggerAreaActivity extends Activity implements OnClickListener, OnSeekBarChangeListener {
    private SeekBar areaSeekBar;
    private TriggerAreaView triggerAreaView;
    private View leftCheckbox;
    private View rightCheckbox;
    private View okButton;

    private LazySwipeConfig swipeSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set; here it runs even before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.swpie_trigger_area_layout);
        swipeSettings = LazySwipeConfig.getInstance();

        initViews();
    }

    private void initViews() {
        areaSeekBar = (SeekBar) findViewById(AppResources.id.area_seekbar);
        // The bar starts at the stored percent, and the preview is given the same value below so
        // that both agree on opening.
        areaSeekBar.setProgress(swipeSettings.getTriggerAreaPercent());
        areaSeekBar.setOnSeekBarChangeListener(this);
        leftCheckbox = findViewById(AppResources.id.bottom_left_checkbox);
        // The left box mirrors isLeftSideEnabled and the right box mirrors isRightSideEnabled.
        // setTriggerArea later receives them in that order.
        boolean isLeftSel = swipeSettings.isLeftSideEnabled();
        leftCheckbox.setSelected(isLeftSel);
        leftCheckbox.setOnClickListener(this);
        rightCheckbox = findViewById(AppResources.id.bottom_right_checkbox);
        boolean isRightSel = swipeSettings.isRightSideEnabled();
        rightCheckbox.setSelected(isRightSel);
        rightCheckbox.setOnClickListener(this);
        okButton = findViewById(AppResources.id.trigger_area_ok);
        okButton.setOnClickListener(this);

        triggerAreaView = (TriggerAreaView) findViewById(AppResources.id.trigger_area_view);
        triggerAreaView.setTriggerAreaPercent(swipeSettings.getTriggerAreaPercent());
        triggerAreaView.setLeftTrigger(isLeftSel);
        triggerAreaView.setRightTrigger(isRightSel);

        // Tapping the preview brings the trigger views back and closes the screen without saving.
        triggerAreaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LazySwipeApp.getInstance().showTriggerViews(false);
                TriggerAreaActivity.this.finish();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the preview follows the bar; the value is read from the bar again when OK is
        // pressed.
        triggerAreaView.setTriggerAreaPercent(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(final View view) {
        if (view == null) {
            return;
        }
        if (view == okButton) {
            // Saves the bar's current progress with the selected state of each box, in left then
            // right order, then closes.
            swipeSettings.setTriggerArea(areaSeekBar.getProgress(), leftCheckbox.isSelected(), rightCheckbox.isSelected());
            finish();
        } else if (view == leftCheckbox) {
            // Each box flips its own selected state and the matching side of the preview, then OK
            // is re-evaluated.
            boolean selected = leftCheckbox.isSelected();
            leftCheckbox.setSelected(!selected);
            triggerAreaView.setLeftTrigger(!selected);
            updateOkEnabled();
        } else if (view == rightCheckbox) {
            boolean selected = rightCheckbox.isSelected();
            rightCheckbox.setSelected(!selected);
            triggerAreaView.setRightTrigger(!selected);
            updateOkEnabled();
        }
    }

    private void updateOkEnabled() {
        // OK is enabled while at least one side is selected: with left on and right off, tapping
        // left leaves both off and disables OK.
        okButton.setEnabled(leftCheckbox.isSelected() || rightCheckbox.isSelected());
    }
}
