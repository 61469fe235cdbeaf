/*
 * Rating dialog, nine tenths of the screen wide, that hosts a RateCardItem view. The close button
 * only dismisses, while the rate button or the card itself opens the store page through the card
 * and then dismisses. Each show raises a stored show counter, logs an analytics event and starts
 * the card's hand animation.
 */
package cn.garrilix.motu.resultpage.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.garrilix.motu.resultpage.item.RateCardItem;
import cn.garrilix.motu.utils.AppPrefs;
import cn.garrilix.motu.utils.Analytics;

import com.photo.beautycamera.R;

public class RateDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private View closeButton;
    private View rateButton;
    private RelativeLayout cardContainer;
    private ViewGroup.LayoutParams layoutParams;
    private RateCardItem rateCard;


    public RateDialog(Context context) {
        super(context, R.style.RateDialog);
        mContext = context;
        initViews();
    }

    private void initViews() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This is integer math, so a 1080-pixel-wide display gives 1080 * 9 / 10 = 972 pixels, and
        // the height wraps its content.
        int dialogWidth =  metrics.widthPixels * 9 / 10;
        layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        // layoutParams must be set before this call, because the overridden setContentView below
        // applies it to the inflated root.
        setContentView(R.layout.rate_dialog_layout);
        //RateCard
        rateCard =  new RateCardItem((Activity)mContext);
        LayoutInflater inflater = (LayoutInflater)  mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cardContainer = (RelativeLayout) findViewById(R.id.rate_card_container);
        cardContainer.addView(rateCard.createView(inflater));

        closeButton = findViewById(R.id.close_btn);
        rateButton = findViewById(R.id.rate_btn);
        closeButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        cardContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(closeButton)) {
            dismiss();
        } else if (v.equals(rateButton) || v.equals(cardContainer)) {
            rateCard.openMarketForRate();
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        AppPrefs.setRcShowCount( AppPrefs.getRcShowCount() + 1);
        Analytics.getInstance(mContext).logEvent("scrp_rck", "scrp_rcsk");
        // A zero delay still defers the hand animation to a later main-thread message instead of
        // running it inside show().
        rateButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                rateCard.startHandAnimation();
            }
        }, 0);
    }


    @Override
    public void setContentView(int layoutResID) {
        // With a null parent the layout's own root parameters are not applied, so layoutParams
        // alone decides the content size.
        super.setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null), layoutParams);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, layoutParams);
    }

}
