package com.daldato.outerads.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.outerads.R;
import com.duapps.ad.entity.entity.AdInfo;

/**
 * The outer ads' card: big image, icon, title, description and the call-to-action button. The
 * image keeps a 1.9:1 ratio over the screen width less the card's margins.
 */
public class BigAdCardView extends BaseCardView {

    public BigAdCardView(Context context, AdInfo adInfo) {
        super(context, adInfo);
        go();
    }

    @Override
    protected void jt() {
        if (EE) {
            return;
        }
        View view = inflate(mContext, R.layout.outerads_big_card, this);
        Ez = (TextView) view.findViewById(R.id.ad_title);
        EA = (TextView) view.findViewById(R.id.ad_desc);
        EB = (TextView) view.findViewById(R.id.ad_call_to_action);
        EC = (ImageView) view.findViewById(R.id.ad_icon);
        ED = (ImageView) view.findViewById(R.id.ad_image);
        int imageWidth = mContext.getResources().getDisplayMetrics().widthPixels
                - mContext.getResources().getDimensionPixelSize(R.dimen.outerads_card_margin) * 2;
        ViewGroup.LayoutParams params = ED.getLayoutParams();
        params.height = (int) (imageWidth / 1.9);
        ED.setLayoutParams(params);
        EE = true;
    }

    @Override
    protected void go() {
        jt();
        Ez.setText(Eu.getAdTitle());
        EA.setText(Eu.getAdBody());
        EB.setText(Eu.getAdCallToAction());
        Ew.displayImage(Eu.getAdIconUrl(), EC, Ex);
        Ew.displayImage(Eu.getAdImageUrl(), ED, Ey);
    }

    @Override
    protected void Y(View view) {
    }
}
