/*
 * Wraps an AdLoader for one ad slot and turns its queued ads into card views. createCard polls one
 * ad and hands it to CardViewFactory. For the NEWRESULTCARD and SINGLE_FULL types it goes on even
 * with no ad or no network: it reports the failure as a scene event and builds a card without ad
 * data. fill asks the loader to load more ads.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;

import com.duapps.ad.AdLoader;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.EntranceType;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneReport;

import org.json.JSONObject;

public class ADCardController {
	public enum ADCardType {
		RESULTCARD, SCREENLOCKCARD, SCREENLOCKBIGCARD, NEWRESULTCARD, SINGLE_FULL
	}

	private static final String TAG = ADCardController.class.getSimpleName();
	private AdLoader adLoader;
	private Context mContext;
	private int slot;

	public ADCardController(Context context, int slot) {
		this(context, slot, 1);
	}

	/**
	 * except is passed straight to AdLoader; the two-argument constructor passes 1.
	 */
	public ADCardController(Context context, int slot, int except) {
		mContext = context.getApplicationContext();
		this.slot = slot;
		adLoader = new AdLoader(context, slot, except);
	}

	public int getAvailableAdCount() {
		return adLoader.getAdCount();
	}

	public BaseCardView createCard(ADCardType adCardType, EntranceType type) {
		BaseCardView baseCardView = null;
		// Other card types need at least one queued ad and a connected network. For NEWRESULTCARD
		// and SINGLE_FULL this check is bypassed, so the branch is always entered.
		if ((getAvailableAdCount() > 0 && NetworkUtils.isNetworkConnected(mContext))
				|| adCardType == ADCardType.NEWRESULTCARD || adCardType == ADCardType.SINGLE_FULL) {
			// If pollAd returns null for RESULTCARD or either screen-lock type, no card is built
			// and the method returns null.
			AdInfo ad = adLoader.pollAd();
			if (null != ad) {
				baseCardView = CardViewFactory.createCard(mContext, type, adCardType, ad);
			} else if (adCardType == ADCardType.NEWRESULTCARD || ADCardType.SINGLE_FULL == adCardType) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("page", type.getKey());
					int errorType = 5;// 广告源问题
					if (!NetworkUtil.isNetworkAvailable(mContext)) {
						errorType = 2;// 网络问题
					}
					jo.put("error", errorType);
					AdLog.error("ResultCard", "Card Report :  " + jo.toString());
					// SINGLE_FULL failures go under a different event name than NEWRESULTCARD
					// ones. Both events carry the page key and the error type.
					if (adCardType == ADCardType.SINGLE_FULL) {
						SceneReport.getInstance(mContext).reportEvent("ds_full_rpage_adfail", jo);
					} else {
						SceneReport.getInstance(mContext).reportEvent("ds_srp_adfail", jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				baseCardView = CardViewFactory.createCard(mContext, type, adCardType, null);
			}
		} else {
			AdLog.error(TAG, "getCard null, Caused by no valide ad");
		}
		return baseCardView;
	}

	public void fill() {
		adLoader.fill();
	}
}
