/*
 * Card for types 3 and 5 that switches on whether the call was missed. A missed call shows the
 * title view, reports onOldSpamShow and looks up level and score under key 5. Otherwise the title
 * is hidden and the body always uses the number-and-title string; type 3 uses key 3 with
 * onSuspectYes, while type 5 uses key 4 with onSpamCardShow. Level picks new-style or old-style
 * strings, and a score of 1 picks the second button label. The base primary handler reports
 * onOldStrangeShow or onSuspectNo for type 3 according to ISMISS, and onSpamCardCancel for type 5.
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

public class StrangeCard extends CallCardView {

    private Button primaryButton;
    private View rootView;
    private TextView titleView;
    private ImageView closeImage;

    public StrangeCard(CallCardActivity activity) {
        super(activity);
    }


    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.renrelix_strangecard_layout;
    }


    @Override
    protected void initViews() {
        // Must be set here because the base class calls setCloseListener right after initViews.
        closeImage = (ImageView) findViewById(ResourceIds.ViewIds.du_caller_close);
        primaryButton = (Button) findViewById(ResourceIds.ViewIds.du_caller_btn);
        TextView contentText = (TextView) findViewById(ResourceIds.ViewIds.du_caller_content);
        rootView = findViewById(ResourceIds.ViewIds.content);
        titleView = (TextView) findViewById(ResourceIds.ViewIds.du_caller_strange_title);

        // isMissed comes from the ISMISS extra, so this branch is the same for types 3 and 5; only
        // the non-missed branch looks at cardType.
        if (isMissed) {
            try {
                // Caught separately so a failing callback still lets the title and texts be set.
                ComponentRegistry.getInstance().getComponent(CallEventListener.class).onOldSpamShow();
            } catch (Exception e) {
                e.printStackTrace();
            }

            titleView.setVisibility(View.VISIBLE);
            // If getLevel or computeScore throws, the button, body and title keep the layout's
            // text while the title stays visible.
            try {
                int level = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).getLevel(5);
                int compureScore = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).computeScore(level, 5);
                if (compureScore == 1) {
                    if (level == 0) {
                        primaryButton.setText(ResourceIds.StringIds.du_caller_strange_btn2_new);
                    } else {
                        primaryButton.setText(ResourceIds.StringIds.du_caller_old_strange_button1);
                    }
                } else {
                    if (level == 0) {
                        primaryButton.setText(ResourceIds.StringIds.du_caller_strange_btn_new);
                    } else {
                        primaryButton.setText(ResourceIds.StringIds.du_caller_old_strange_button0);
                    }
                }
                // At level 0 only the number fills the missed-call body. Other levels use the
                // shared body string, which takes the number and then the title, in that order.
                if (level == 0) {
                    contentText.setText(Html.fromHtml(String.format(mContext.getResources().getString(ResourceIds.StringIds.du_caller_strangecar2_miss_content), number)));
                    titleView.setText(ResourceIds.StringIds.du_caller_strangecard2_title);
                } else {
                    contentText.setText(Html.fromHtml(String.format(mContext.getResources().getString(ResourceIds.StringIds.du_caller_strange_content), number, title)));
                    titleView.setText(ResourceIds.StringIds.du_caller_old_strange_miss_title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Set before any provider call, so this body appears even when the lookup below fails.
            contentText.setText(Html.fromHtml(String.format(mContext.getResources().getString(ResourceIds.StringIds.du_caller_strange_content), number, title)));
            try {
                // cardType 3 uses key 3 and reports onSuspectYes; any other value reaching here,
                // which is type 5 from createCard, uses key 4 and onSpamCardShow. Example: type 5,
                // not missed, level 0 and score 1 shows du_caller_strange_btn2.
                if (cardType == 3) {
                    int level = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).getLevel(3);
                    int compureScore = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).computeScore(level, 3);
                    // Reported after computeScore, so it is skipped when either provider call
                    // throws.
                    ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSuspectYes();
                    if (compureScore == 1) {
                        if (level == 0) {
                            primaryButton.setText(ResourceIds.StringIds.du_caller_strange_btn2);
                        } else {
                            primaryButton.setText(ResourceIds.StringIds.du_caller_old_strange_button1);
                        }
                    } else {
                        if (level == 0) {
                            primaryButton.setText(ResourceIds.StringIds.du_caller_strange_btn);
                        } else {
                            primaryButton.setText(ResourceIds.StringIds.du_caller_old_strange_button0);
                        }
                    }
                } else {
                    int level = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).getLevel(4);
                    int compureScore = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).computeScore(level, 4);
                    ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSpamCardShow();
                    if (compureScore == 1) {
                        if (level == 0) {
                            primaryButton.setText(ResourceIds.StringIds.du_caller_strange_btn2);
                        } else {
                            primaryButton.setText(ResourceIds.StringIds.du_caller_old_strange_button1);
                        }
                    } else {
                        if (level == 0) {
                            primaryButton.setText(ResourceIds.StringIds.du_caller_strange_btn);
                        } else {
                            primaryButton.setText(ResourceIds.StringIds.du_caller_old_strange_button0);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hidden outside the try, so the non-missed card never shows the title, even after a
            // failure.
            titleView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setPrimaryListener(View.OnClickListener clickListener) {
        primaryButton.setOnClickListener(clickListener);
    }

    @Override
    protected void setCloseListener(View.OnClickListener clickListener) {
        closeImage.setOnClickListener(clickListener);
    }


}
