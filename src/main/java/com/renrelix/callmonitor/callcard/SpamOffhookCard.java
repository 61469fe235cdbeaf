/*
 * Card for type 2: takes level and score under key 1, reports onRecordStart, and chooses the
 * button label, body text and title from them. Unlike the spam-miss cards, its body text is not
 * formatted with the number. The base primary handler reports onSpamMiss when ISMISS is true and
 * onRecordStop otherwise; the close icon only finishes the activity.
 */
package com.renrelix.callmonitor.callcard;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelix.callmonitor.CallEventListener;
import com.renrelix.callmonitor.CallScoreProvider;
import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.registry.ComponentRegistry;
import com.renrelix.callmonitor.ResourceIds;

public class SpamOffhookCard extends CallCardView {

    private Button primaryButton;
    private ImageView closeButton;
    private View rootView;

    public SpamOffhookCard(CallCardActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.renrelix_spamoffhook_card_layout;
    }


    @Override
    protected void initViews() {
        TextView contentText = (TextView) findViewById(ResourceIds.ViewIds.du_caller_content);
        primaryButton = (Button) findViewById(ResourceIds.ViewIds.du_caller_btn);
        rootView = findViewById(ResourceIds.ViewIds.content);
        // These defaults apply when getLevel throws: level 0 and a score other than 1, giving
        // du_caller_spam_offhook_btn_text1 and the new-style texts. onRecordStart is reached only
        // if both provider calls succeed.
        int level = 0;
        int compureScore = 0;
        try {
            level = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).getLevel(1);
            compureScore = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).computeScore(level, 1);
            ComponentRegistry.getInstance().getComponent(CallEventListener.class).onRecordStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: level 0 with score 1 shows du_caller_spam_offhook_btn_text2, while level 3 with
        // score 0 shows du_caller_old_spam_button0.
        if (compureScore == 1) {
            if (level == 0) {
                primaryButton.setText(ResourceIds.StringIds.du_caller_spam_offhook_btn_text2);
            } else {
                primaryButton.setText(ResourceIds.StringIds.du_caller_old_spam_button1);
            }
        } else {
            if (level == 0) {
                primaryButton.setText(ResourceIds.StringIds.du_caller_spam_offhook_btn_text1);
            } else {
                primaryButton.setText(ResourceIds.StringIds.du_caller_old_spam_button0);
            }
        }

        // Must be assigned before setCloseListener, which the base class calls after initViews.
        closeButton = (ImageView) findViewById(ResourceIds.ViewIds.du_caller_close);

        if (level == 0) {
            contentText.setText(Html.fromHtml(mContext.getResources().getString(ResourceIds.StringIds.du_caller_spam_offhook_content)));
        } else {
            contentText.setText(Html.fromHtml(mContext.getResources().getString(ResourceIds.StringIds.du_caller_old_spam_hook_content)));
        }

        // Title and body both switch on level alone, with 0 selecting the new-style strings.
        TextView spamTitle = (TextView) findViewById(ResourceIds.ViewIds.spam_hook_number_tv);
        if (level == 0) {
            spamTitle.setText(rootView.getResources().getString(ResourceIds.StringIds.du_caller_spamoffhook_title));
        } else {
            spamTitle.setText(rootView.getResources().getString(ResourceIds.StringIds.du_caller_old_spam_title));
        }
    }


    @Override
    protected void setPrimaryListener(View.OnClickListener clickListener) {
        primaryButton.setOnClickListener(clickListener);
    }

    @Override
    protected void setCloseListener(View.OnClickListener clickListener) {
        closeButton.setOnClickListener(clickListener);
    }


}
