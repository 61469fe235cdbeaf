/*
 * Picks the concrete card class from the card type and the ad's type; ad type 4 selects the AdMob
 * or NativeAd classes. A missing context or ad yields null, except for NEWRESULTCARD and
 * SINGLE_FULL, which still build a card.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.EntranceType;
import com.duapps.resultcard.ResultCardPrefs;
import com.duapps.resultcard.adbase.ADCardController.ADCardType;
import com.duapps.resultcard.ui.GuideCard;
import com.duapps.resultcard.ui.InnerSingleAdCardView;
import com.duapps.resultcard.ui.NativeAdCard;
import com.duapps.resultcard.ui.NativeAdCardView;

public class CardViewFactory {
	public static BaseCardView createCard(Context context, EntranceType entranceType, ADCardType adCardType, AdInfo ad) {
		BaseCardView baseCardView = null;
		AdLog.error("BaseCardView", "createAdCard -> " + adCardType);
		//如果是创建新卡片，就算没有Ad也要加载
		if ((null == context || null == ad) && adCardType != ADCardType.NEWRESULTCARD
				&& adCardType != ADCardType.SINGLE_FULL) {
			return baseCardView;
		}

		// A NEWRESULTCARD with no ad returns a GuideCard here, before the ad counter below, so
		// nothing is counted.
		if (null == ad && adCardType == ADCardType.NEWRESULTCARD) {
			baseCardView = new GuideCard(context, entranceType, ad);
			return baseCardView;
		}

		// SCREENLOCKCARD and SCREENLOCKBIGCARD match none of these branches and get null.
		if (adCardType == ADCardType.RESULTCARD) {
			if (ad.getAdType() == 4) {
				baseCardView = new AdmobCardView(context, ad);
			} else {
				baseCardView = new AdCardView(context, ad);
			}
		} else if (adCardType == ADCardType.NEWRESULTCARD) {
			// Adds one to the per-page ad count only when a real ad is used for this type.
			ResultCardPrefs.addAdCount(context, entranceType.getKey(), 1);
			if (ad.getAdType() == 4) {
				baseCardView = new NativeAdCard(context, entranceType, ad);
			} else {
				baseCardView = new GuideCard(context, entranceType, ad);
			}
		} else if (adCardType == ADCardType.SINGLE_FULL) {
			// SINGLE_FULL adds one to the count even when ad is null. The null check below sends
			// that case to InnerSingleAdCardView.
			ResultCardPrefs.addAdCount(context, entranceType.getKey(), 1);
			if (null != ad && ad.getAdType() == 4) {
				baseCardView = new NativeAdCardView(context, ad);
			} else {
				baseCardView = new InnerSingleAdCardView(context, ad);
			}
		}

		return baseCardView;
	}
}
