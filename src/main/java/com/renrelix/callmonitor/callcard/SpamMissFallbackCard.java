/*
 * Card for type 8 that uses the same layout and text choices as the type-7 spam-miss card. It
 * takes level and score under key 9 and reports onFakeCardCancel when shown. Its primary button
 * reports onFakeCardOk through the base handler, and the close icon just finishes the activity.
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

public class SpamMissFallbackCard extends CallCardView
{

	private Button primaryButton;
    private ImageView closeImage;
	private View rootView;
	private int[] valueTable = {3896,2369,5371,6347};

	public SpamMissFallbackCard(CallCardActivity activity) {
		super(activity);
	}


    @Override
	public int getLayoutId()
	{
      return ResourceIds.LayoutIds.renrelix_spammiss_card_layout;
	}


	@Override
	protected  void initViews()
	{
       	TextView contentText = (TextView)findViewById(ResourceIds.ViewIds.du_caller_content);
        primaryButton = (Button)findViewById(ResourceIds.ViewIds.du_caller_btn);
        rootView = findViewById(ResourceIds.ViewIds.content);	
        // If getLevel throws, level and score stay 0, giving the level-0 texts and the non-1
        // button label. onFakeCardCancel is reported only after both provider calls succeed.
        int level = 0;
        int compureScore = 0;
        try{
        	level = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).getLevel(9);
        	compureScore = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).computeScore(level, 9);
    		ComponentRegistry.getInstance().getComponent(CallEventListener.class).onFakeCardCancel();
        }catch(Exception e){
         e.printStackTrace();
        }
        
        // Score 1 selects the second label of the pair and any other score the first; level 0
        // picks the new-style pair and other levels the old-style pair. Example: level 2 with
        // score 1 shows du_caller_old_spam_button1.
        if(compureScore == 1){
     	 if(level == 0){
     		 primaryButton.setText(ResourceIds.StringIds.du_caller_strange_btn2_new);
     	 }else{
     		 primaryButton.setText(ResourceIds.StringIds.du_caller_old_spam_button1);
     	 }
        } else {
       	 if(level == 0){
       		 primaryButton.setText(ResourceIds.StringIds.du_caller_strange_btn_new);
       	 }else{
       		 primaryButton.setText(ResourceIds.StringIds.du_caller_old_spam_button0);
       	 }
       }
      // Assigned here because the base class calls setCloseListener right after initViews.
      closeImage =  (ImageView)findViewById(ResourceIds.ViewIds.du_caller_close);
      
      if(level == 0){
          // The caller number from the intent fills the content string's format placeholder.
          contentText.setText(Html.fromHtml(String.format(mContext.getResources().getString(ResourceIds.StringIds.du_caller_spam_miss_content),number)));
      }else{
          contentText.setText(Html.fromHtml(String.format(mContext.getResources().getString(ResourceIds.StringIds.du_caller_old_spam_miss_content),number)));
      }
      TextView spamTitle = (TextView)findViewById(ResourceIds.ViewIds.spam_hook_number_tv);
      if(level == 0){
      	spamTitle.setText(rootView.getResources().getString(ResourceIds.StringIds.du_caller_spamoffhook_title));
      }else{
          spamTitle.setText(rootView.getResources().getString(ResourceIds.StringIds.du_caller_old_spam_title));
      }
	}

	
	@Override
	protected  void setPrimaryListener(View.OnClickListener clickListener)
	{
           primaryButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected  void setCloseListener(View.OnClickListener clickListener)
	{
	    closeImage.setOnClickListener(clickListener);
	}

}
