/*
 * Shows a remaining time as separate hour and minute text fields in an inflated layout, and turns
 * a seconds count into capped hour and minute values. onFinishInflate looks up the four text
 * views, gives them one typeface and makes the container itself the click target; its clicks go to
 * clickListener. The time and color setters write straight to those views, so they need
 * onFinishInflate to have run.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.lockscreen.R;

public class DxDigitalTimeDisplay extends LinearLayout implements View.OnClickListener {
    private TextView hoursText;
    private TextView minutesText;
    private TextView hoursLabel;
    private TextView minutesLabel;

    /**
     * Notified when this view is clicked.
     */
    public OnClickListener clickListener = null;

    public DxDigitalTimeDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DxDigitalTimeDisplay(Context context) {
        super(context);
        initView();
        // Not inflated from XML, so onFinishInflate is not called by the framework.
        onFinishInflate();
    }

    private void initView() {
        inflate(getContext(), R.layout.lock_screen_digital_time_display, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The view registers itself so onClick can forward clicks; without this, setting
        // clickListener would have no effect.
        setOnClickListener(this);
        hoursText = (TextView) findViewById(R.id.digital_time_text_hours);
        hoursText.setTypeface(FontUtils.getTypeface(getContext(), 1));
        hoursLabel = (TextView) findViewById(R.id.digital_time_text_hours_lable);
        hoursLabel.setTypeface(FontUtils.getTypeface(getContext(), 1));
        minutesText = (TextView) findViewById(R.id.digital_time_text_minutes);
        minutesText.setTypeface(FontUtils.getTypeface(getContext(), 1));
        minutesLabel = (TextView) findViewById(R.id.digital_time_text_minutes_lable);
        minutesLabel.setTypeface(FontUtils.getTypeface(getContext(), 1));

        // Handle clicks on this view as a whole instead of on its children.
        setClickable(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Splits the count into whole hours and whole minutes and drops any leftover seconds. For
     * example, 7384 s gives hours = 2, leaving 184 s, so minutes = 3 and the display shows 2 and
     * 3; any input under 60 shows 0 and 0.
     */
    public void setRemainingSeconds(int seconds) {
        int hours = 0;
        int minutes = 0;
        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }

        if (seconds >= 60) {
            minutes = seconds / 60;
        }

        setDisplayTime(hours, minutes);
    }

    public void setDisplayTime(int hours, int minutes) {
        // Hours are capped at 999, and from 100 hours up the minutes show as 0. So (150, 45) shows
        // 150 and 0, and (1200, 10) shows 999 and 0.
        hours = hours <= 999 ? hours : 999;
        minutes = hours >= 100 ? 0 : minutes;
        hoursText.setText(String.valueOf(hours));
        minutesText.setText(String.valueOf(minutes));
    }

    public void setTextColor(int color) {
        hoursText.setTextColor(color);
        hoursLabel.setTextColor(color);
        minutesText.setTextColor(color);
        minutesLabel.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Passes this container, not the clicked view v, to the listener.
            clickListener.onClick(this);
        }
    }
}
