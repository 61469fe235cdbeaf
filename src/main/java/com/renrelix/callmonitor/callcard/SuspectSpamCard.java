/*
 * Card for type 9 with a yes view and a no view for the number. Binding the views reports
 * onCallStart and sends reportFeedback for formatNumber on a new thread. The yes view gets the
 * base handler, which finishes the activity, sends reportFeedbackFlag with true on a thread and
 * reports onFakeCardShow. The no view finishes the activity and sends the flag with false.
 */
package com.renrelix.callmonitor.callcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrelix.callmonitor.CallEventListener;
import com.renrelix.callmonitor.api.NumberQueryApi;
import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.registry.ComponentRegistry;
import com.renrelix.callmonitor.ResourceIds;

/**
 *可疑卡片
 */
public class SuspectSpamCard extends CallCardView {

    private TextView yesView;
    private TextView noView;
    private TextView formatNumberView;

    public SuspectSpamCard(CallCardActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.suspect_spam_offhook_layout;
    }


    @Override
    protected void initViews() {
        formatNumberView = (TextView) findViewById(ResourceIds.ViewIds.formatNumber_tv);
        // When formatNumber is null or empty, the layout's own text stays.
        if (!TextUtils.isEmpty(formatNumber)) {
            formatNumberView.setText(formatNumber);
        }
        yesView = (TextView) findViewById(ResourceIds.ViewIds.spam_yes);
        noView = (TextView) findViewById(ResourceIds.ViewIds.spam_no);

        noView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes first; the report then runs on its own thread so the click does not
                // wait for it.
                if (activity != null) {
                    activity.finish();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NumberQueryApi.reportFeedbackFlag(formatNumber, false);
                    }
                }).start();
            }
        });

        try {
            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onCallStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent on each initViews call, on a new thread rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NumberQueryApi.reportFeedback(formatNumber);
            }
        }).start();
    }

    @Override
    protected void setPrimaryListener(View.OnClickListener clickListener) {
        yesView.setOnClickListener(clickListener);
    }

    /**
     * Empty, so the base close handler is unused; only the yes and no views dismiss the card.
     */
    @Override
    protected void setCloseListener(View.OnClickListener clickListener) {
    }


}
