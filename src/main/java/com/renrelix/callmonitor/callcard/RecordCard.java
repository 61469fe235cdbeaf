/*
 * Card for types 1 and 4: it reports an event that depends on the type, then asks
 * CallScoreProvider for a level and score under a lookup key. Those two values choose the button
 * label and the body text. The primary button gets the base handler, which reports onMissCardShow
 * for type 1 and onCallEnd for type 4, and the close icon only finishes the activity.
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

public class RecordCard extends CallCardView {

    private Button primaryButton;
    private ImageView closeButton;
    private View rootView;

    public RecordCard(CallCardActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.renrelix_record_layout;
    }


    @Override
    protected void initViews() {
        // Lookup key for the score provider. It is 7 unless cardType is 1 and the call was not
        // missed, which switches it to 6. Example: type 1 with ISMISS false gives key 6; a missed
        // type 1 or any type 4 gives 7.
        int type = 7;
        primaryButton = (Button) findViewById(ResourceIds.ViewIds.du_caller_btn);
        closeButton = (ImageView) findViewById(ResourceIds.ViewIds.du_caller_close);
        rootView = findViewById(ResourceIds.ViewIds.content);
        TextView contentTv = (TextView) findViewById(ResourceIds.ViewIds.record_content_tv);
        switch (cardType) {
            case 1:
                try {
                    if (!isMissed) {
                        ComponentRegistry.getInstance().getComponent(CallEventListener.class).onHookCardShow();
                        // Set after the callback, so if onHookCardShow throws the key stays 7.
                        type = 6;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    ComponentRegistry.getInstance().getComponent(CallEventListener.class).onCardDismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        // If getLevel or computeScore throws, the remaining texts keep the layout's defaults. A
        // score of exactly 1 picks the second button label; level 0 picks the new-style body text,
        // and any other level the old-style one.
        try {
            int level = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).getLevel(type);
            if (ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).computeScore(level, type) == 1) {
                primaryButton.setText(ResourceIds.StringIds.du_caller_start_record_btn2);
            } else {
                primaryButton.setText(ResourceIds.StringIds.du_caller_start_record_btn);
            }
            if (level == 0) {
                contentTv.setText(Html.fromHtml(mContext.getResources().getString(ResourceIds.StringIds.du_caller_record_content)));
            } else {
                contentTv.setText(Html.fromHtml(mContext.getResources().getString(ResourceIds.StringIds.du_caller_old_record_content)));
            }
        } catch (Exception e) {
            e.printStackTrace();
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
