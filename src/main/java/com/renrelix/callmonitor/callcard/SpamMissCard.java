/*
 * Card for type 7: looks up level and score under key 2, reports onSpamOffhook, and picks the
 * button label, body text and title from the two values. The body is formatted with the caller
 * number. Its primary button reports onSpamMiss through the base handler, and its close icon just
 * finishes the activity.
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

public class SpamMissCard extends CallCardView
{

	private Button primaryButton;
    private ImageView closeImage;
	private View rootView;
	private int[] valueTable = {3896,2369,5371,6347};

	public SpamMissCard(CallCardActivity activity) {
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
        // If getLevel throws, both stay 0 and the card shows the level-0 texts with the non-1
        // button label. onSpamOffhook is reported only when both provider calls succeed.
        int level = 0;
        int compureScore = 0;
        try{
        	level = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).getLevel(2);
        	compureScore = ComponentRegistry.getInstance().getComponent(CallScoreProvider.class).computeScore(level, 2);
    		ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSpamOffhook();
        }catch(Exception e){
         e.printStackTrace();
        }
        
        // Score 1 picks the second label of a pair and any other score the first. Within that
        // choice, level 0 uses the new-style string and other levels the old-style one.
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
      // Must be assigned here, before initFromIntent calls setCloseListener, which uses this
      // field.
      closeImage =  (ImageView)findViewById(ResourceIds.ViewIds.du_caller_close);
      
      if(level == 0){
          // The number field from the intent fills the format placeholder of the content string.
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
