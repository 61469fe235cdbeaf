/*
 * Builds one main-grid card in two modes: with an AdInfo it shows the ad's title and icon, and
 * without one it becomes a fixed entry for the PopCollage app with its own click handling. Both
 * constructors go through initViews, which inflates ad_main_grid_layout into this view and binds
 * the title, icon and ad tag views before they are filled. A click on the PopCollage card logs
 * analytics, then either launches the installed app or, when the app is missing, opens its store
 * listing and records the click through CardUtils.
 */
package cn.garrilix.motu.ad.card;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.garrilix.motu.photowonder.AppKeys;
import cn.garrilix.motu.utils.AppUtils;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.motu.utils.NetUtils;
import cn.garrilix.motu.view.FontTextView;

import com.daldato.lockscreen.ad.extra.BaseCardView;
import com.duapps.stats.GuideStats;
import com.duapps.stats.SceneReport;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.resultcard.ui.CardUtils;
import com.photo.beautycamera.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PopCollageCardView extends BaseCardView
{
    /**
     * Ad badge view; hidden on the PopCollage card.
     */
    public ImageView adTagView;
    /**
     * Null for the PopCollage card, so fillViews and trackEvent skip their work.
     */
    private AdInfo adData;
    private View mView;
    private Context mContext;
    
    /**
     * mContext must be set before fillViews, since initViews inflates the layout with it.
     */
    public PopCollageCardView(final Context context, final AdInfo data) {
        super(context, data);
        mContext = context;
        adData = data;
        fillViews();
    }
    
    /**
     * PopCollage card; mContext is set first because setupCollageCard inflates the layout and
     * launches the app with it.
     */
    public PopCollageCardView(final Context context) {
        super(context);
        mContext = context;
        setupCollageCard();
    }
    
    /**
     * Inflates the grid layout and binds its views only while mViewsInflated is false.
     */
    @Override
    protected void initViews() {
        if (!mViewsInflated) {
            mView = inflate(mContext, R.layout.ad_main_grid_layout, this);
            mTitleView = (FontTextView)mView.findViewById(R.id.txt_grid_ad);
            mIconView = (ImageView)mView.findViewById(R.id.img_grid_ad);
            adTagView = (ImageView)mView.findViewById(R.id.iv_adtag);
            ((FontTextView)mTitleView).setFontType(4);
        }
    }
    
    @Override
    protected void fillViews() {
        initViews();
        // Without ad data, the inflated views keep their layout defaults.
        if (adData != null) {
            mTitleView.setText(adData.getAdTitle());
            mImageLoader.displayImage(adData.getAdIconUrl(), mIconView);
        }
    }
    
    protected void setupCollageCard() {
        initViews();
        AppUtils.isAppInstalled(mContext, "com.pic.popcollage");
        adTagView.setVisibility(View.GONE);
        adTagView.bringToFront();
        mTitleView.setText(getResources().getText(R.string.photo_belt_pop_collage_name));
        mIconView.setImageDrawable(getResources().getDrawable(R.drawable.iv_collage));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final JSONObject args = new JSONObject();
                try {
                    args.put("page", "page_main");
                    args.put("btn", "filter_ad");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.getInstance(mContext).logJsonEvent("click", args);
                final boolean isPopCollageInstalled = AppUtils.isAppInstalled(mContext, "com.pic.popcollage");
                final boolean isNetworkAvailable = NetUtils.isNetworkAvailable(mContext);
                // download_state tags every report of this click: "popcollageop" when the app is
                // installed and "popcollagein" when it is not.
                final String download_state = isPopCollageInstalled ? "popcollageop" : "popcollagein";
                if (isPopCollageInstalled) {
                    try {
                        final Intent intent = new Intent();
                        // NEW_TASK is needed because mContext may not be an Activity, and
                        // CLEAR_TASK clears the app's existing task before SplashActivity starts.
                        // Any launch failure is swallowed, with no store fallback.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setComponent(new ComponentName("com.pic.popcollage", "com.pic.popcollage.SplashActivity"));
                        mContext.startActivity(intent);
                    } catch (final Exception e) {}
                }
                else {
                    // The store listing opens and the CardUtils records are saved only with a
                    // network; GuideStats below reports the click either way.
                    if (isNetworkAvailable) {
                        CardUtils.openStoreListing(mContext, "com.pic.popcollage", "duscene", "a");
                        CardUtils.saveClickTimestamp(mContext, "com.pic.popcollage", System.currentTimeMillis());
                        CardUtils.saveClickSource(mContext, "com.pic.popcollage", download_state);
                        CardUtils.saveGuideId(mContext, "com.pic.popcollage", AppKeys.EventIds.popCollagePid);
                        CardUtils.saveClickEntry(mContext, "com.pic.popcollage", "main_grid_pop");
                    }
                    else {
                        Toast.makeText(mContext, R.string.ds_ad_nonetwork_message, Toast.LENGTH_SHORT).show();
                    }
                    GuideStats.reportGuideClick(mContext, "com.pic.popcollage", AppKeys.EventIds.popCollagePid, download_state);
                }
                // Sent whether or not the app is installed.
                SceneReport.reportGuideClick("com.pic.popcollage", AppKeys.EventIds.popCollagePid, "", download_state);
            }
        });
    }
    
    @Override
    protected void onViewClick(final View view) {
    }
    
    /**
     * Logs eventName with the ad's source type as "channel"; does nothing for the PopCollage card,
     * which has no ad data.
     */
    public void trackEvent(final String eventName) {
        if (this.adData != null) {
            try {
                final JSONObject args = new JSONObject();
                args.put("channel", adData.getSourceType());
                Analytics.getInstance(mContext).logJsonEvent(eventName, args);
            }
            catch (JSONException e) {}
        }
    }
}
