/*
 * Wraps one AdLoader per ad slot and turns its cached ads into result cards. createCard checks the
 * loader's valid-ad count and the network, takes a cached ad, and hands it with the card type to
 * CardViewFactory. For NEWRESULTCARD it goes on even without an ad: it reports why, then asks the
 * factory for a card with null data. fill only forwards to the loader's fill.
 */
package cn.garrilix.motu.resultpage.ad;

import android.content.Context;

import cn.garrilix.motu.utils.Analytics;

import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.AdLoader;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller of different kinds of ad cards
 */
public class ADCardController {
	
	public enum ADCardType{
		SCREENLOCKCARD,
		SCREENLOCKBIGCARD,
		NEWRESULTCARD,
	}
	
	private static final String TAG = ADCardController.class.getSimpleName();
	
	private int slotId;
    private Context mContext;
    
    private AdLoader adLoader;
    
    public ADCardController(Context context, int slotId) {
    	this(context, slotId, 1);
    }

    /**
     * The application context is kept for the network checks and analytics, while the loader gets
     * the context as passed. adsize goes straight to the loader, and the two-argument form uses 1.
     */
    public ADCardController(Context context, int slotId, int adsize) {
    	mContext = context.getApplicationContext();
        this.slotId = slotId;
        this.adLoader = new AdLoader(context, slotId, adsize);
    }

    public int getAdCount(){
    	return adLoader.getValidAdCount();
    }

    public BaseCardView createCard(ADCardType type){
    	BaseCardView resultCard = null;
    	// NEWRESULTCARD passes this gate even with no valid ad or no network, because it can fall
    	// back to a card without ad data. Any other type needs at least one valid ad and a
    	// network.
    	if((getAdCount() > 0 && NetworkUtils.isNetworkAvailable(mContext)) || type == ADCardType.NEWRESULTCARD){
    		AdInfo adData = adLoader.getCachedAd();
    		// A cached ad is used only while connected. Otherwise NEWRESULTCARD reports error1
    		// when offline, or error2 when online with no cached ad, and other types leave
    		// resultCard null.
    		if(adData != null && NetworkUtil.isNetworkConnected(mContext)){
    			resultCard = CardViewFactory.create(mContext, type, adData);
    		}else if(type == ADCardType.NEWRESULTCARD){
	    		try {
					String error;
					if(!NetworkUtil.isNetworkConnected(mContext)){
						error = "error1";
					}else{
						error = "error2";
					}
					AdLog.e("ResultCard", "Card Report :  " + error);
					JSONObject msg = new JSONObject();
					try {
						msg.put("error_code", error);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Analytics analytics = Analytics.getInstance(mContext);
		            analytics.reportEvent("result_ad_error", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		// With null data the factory gives this type a PromoCardView that shows its
	    		// default promotion.
	    		resultCard = CardViewFactory.create(mContext, type, null);
			}
    	}else{
    		AdLog.e(TAG, "getCard null, Caused by no valide ad");
    	}
    	return resultCard;
    }

    public void fill(){
    	adLoader.fill();
    }
}
