/*
 * Card for type 6: shows a fixed HTML message and reports onSpamCardOk as soon as its views are
 * bound. It closes on any touch of the content area or on the primary button, whose base handler
 * then reports onStrangeCardShow.
 */
package com.renrelix.callmonitor.callcard;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrelix.callmonitor.CallEventListener;
import com.renrelix.callmonitor.component.CallCardActivity;
import com.renrelix.callmonitor.registry.ComponentRegistry;
import com.renrelix.callmonitor.ResourceIds;

public class FakeSpamCard extends CallCardView
{

	private Button primaryButton;
	private View rootView;

	public FakeSpamCard(CallCardActivity activity) {
		super(activity);
	}

    @Override
	public int getLayoutId()
	{
       return ResourceIds.LayoutIds.renrelix_fakespam_card_layout;
	}


	@Override
	protected  void initViews()
	{
       	 primaryButton = (Button)findViewById(ResourceIds.ViewIds.du_caller_btn);
       	
         rootView = findViewById(ResourceIds.ViewIds.content);	
         // Wrapped so that a failing lookup or callback does not stop the text and the touch
         // listener from being set.
         try {
        	 ComponentRegistry.getInstance().getComponent(CallEventListener.class).onSpamCardOk();
         } catch (Exception e) {
        	 e.printStackTrace();
         }	
         
       	 TextView contentText = (TextView)findViewById(ResourceIds.ViewIds.du_caller_content);
         contentText.setText(Html.fromHtml(rootView.getResources().getString(ResourceIds.StringIds.du_caller_fakespam_content))); 
         
         // Any touch on the root view finishes the activity. Returning false lets the view still
         // handle the touch as usual.
         rootView.setOnTouchListener(new View.OnTouchListener() {	
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 		        activity.finish();
 		        return false;
 			}
 		});
	}

	
	@Override
	protected  void setPrimaryListener(View.OnClickListener clickListener)
	{
    	 primaryButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Left empty, so the base close handler is never attached; dismissal comes from the touch
	 * listener or the primary button.
	 */
	@Override
	protected  void setCloseListener(View.OnClickListener clickListener)
	{
	}
	

}
