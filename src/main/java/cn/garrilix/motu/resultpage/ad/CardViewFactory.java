/*
 * Picks the card view for a type and an ad. Only NEWRESULTCARD produces a view: a null ad or any
 * channel type other than 4 gives a PromoCardView, and channel 4 gives an AdMobCardView. Every
 * other type gets null.
 */
package cn.garrilix.motu.resultpage.ad;

import android.content.Context;

import com.duapps.ad.entity.entity.AdInfo;

public class CardViewFactory {
	
	public static BaseCardView create(Context context, ADCardController.ADCardType type, AdInfo adData) {
		BaseCardView view = null;
		if((context == null || adData == null) && type != ADCardController.ADCardType.NEWRESULTCARD){
			return view;
		}
		if(adData == null && type == ADCardController.ADCardType.NEWRESULTCARD){
			view = new PromoCardView(context, adData);
		}else if(type == ADCardController.ADCardType.NEWRESULTCARD){
			if(adData.getChannelType() == 4){
				view = new AdMobCardView(context, adData);
			}else{
				view = new PromoCardView(context, adData);
			}
		}
		return view;
	}
}
