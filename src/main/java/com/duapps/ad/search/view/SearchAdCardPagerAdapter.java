/*
 * Feeds a pager with one card per ad. Each card is inflated on demand, sized against the screen
 * width, filled with the ad's texts and images, handed to the ad for interaction, and counted as a
 * show in stats. With more than one ad the pager reports Integer.MAX_VALUE pages and wraps
 * positions over the list, so swiping loops. Cards are then narrower than the screen so the next
 * card shows at the edge. instantiateItem sets screenWidth and cardWidth before bindViews reads
 * them. The view and option fields are overwritten for every card, so they refer to the most
 * recently built card.
 */
package com.duapps.ad.search.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.ad.res.R;
import com.duapps.ad.AdClickListener;
import com.duapps.ad.AdError2;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.ImageLoaderHelper;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.stats.StatsTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchAdCardPagerAdapter extends CardPagerAdapter {
    private static final String TAG = SearchAdCardPagerAdapter.class.getSimpleName();
    /**
     * setAds replaces this reference with the caller's list and does not copy it.
     */
    private List<AdInfo> adList = new ArrayList<AdInfo>();
    /**
     * Fraction of the pager width each page takes. bindViews sets it, and getPageWidth returns it
     * for every position.
     */
    private float pageWidth;
    private int screenWidth, cardWidth;
    private Activity mActivity;

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView descView;
    protected TextView ctaView;
    protected ImageView bigImageView;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions iconOptions, imageOptions;

    public SearchAdCardPagerAdapter(Activity act) {
        mActivity = act;
    }

    public void setAds(List<AdInfo> list) {
        adList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 0 ads gives 0 pages, so instantiateItem never divides by an empty list size. 1 ad gives
        // a single page, and 3 ads give Integer.MAX_VALUE pages.
        return adList.size() > 1 ? Integer.MAX_VALUE : adList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual position onto the list. For example, position 7 with 3 ads shows ad
        // index 1.
        final AdInfo adInfo = adList.get(position % adList.size());

        ViewGroup cardView = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.search_ad_card_layout, null);
        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;

        if (adList.size() == 1) {
            // A lone ad fills the screen minus a margin on both sides. Several ads shrink the card
            // by one difference value so a neighbour peeks in.
            cardWidth = screenWidth - 2 * mActivity.getResources().getDimensionPixelSize(R.dimen.yahoo_ad_card_margin);
        } else {
            cardWidth = screenWidth - mActivity.getResources().getDimensionPixelSize(R.dimen.yahoo_ad_card_difference);
        }
        cardView.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        // bindViews must follow the width assignments above, and bindAd needs the views that
        // bindViews looks up.
        bindViews(cardView);
        bindAd(adInfo);

        adInfo.registerViewForInteraction(cardView);
        // Runs on every instantiation, so a card rebuilt after scrolling away and back is counted
        // as another show.
        StatsTracker.getInstance(mActivity.getApplicationContext()).reportAdCardShow();
        // Only clicks are reported to stats. Error and load callbacks are ignored here.
        adInfo.setAdListener(new AdClickListener() {
            @Override
            public void onError(AdError2 error) {

            }

            @Override
            public void onClick() {
                StatsTracker.getInstance(mActivity.getApplicationContext()).reportAdCardClick();
            }

            @Override
            public void onAdLoaded(AdInfo info) {

            }
        });
        container.addView(cardView, 0);
        return cardView;
    }

    private void bindViews(ViewGroup cardView) {
        if (adList.size() == 1) {
            pageWidth = 1.0f;
        } else {
            // For example, a 1080 px screen and a 120 px difference give cardWidth 960 and
            // pageWidth 960/1080 ≈ 0.889.
            pageWidth = (float) cardWidth / screenWidth;
        }
        int imageMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.yahoo_ad_card_image_margin);
        // Keeps the big image at a 1.90 width-to-height ratio inside the side margins. For
        // example, cardWidth 960 and margin 20 give 920 / 1.90 ≈ 484.2, truncated to 484 px.
        int bigImageHeight = (int) (((double) (cardWidth - 2 * imageMargin)) / 1.90);
        bigImageView = (ImageView) cardView.findViewById(R.id.ad_big_image);
        RelativeLayout.LayoutParams bigImageLayoutParams = (RelativeLayout.LayoutParams) bigImageView.getLayoutParams();
        bigImageLayoutParams.height = bigImageHeight;
        bigImageView.setLayoutParams(bigImageLayoutParams);
        iconView = (ImageView) cardView.findViewById(R.id.ad_icon);
        titleView = (TextView) cardView.findViewById(R.id.ad_title);
        descView = (TextView) cardView.findViewById(R.id.ad_desc);
        ctaView = (TextView) cardView.findViewById(R.id.ad_call_to_action);
        imageLoader = ImageLoaderHelper.getImageLoader(mActivity.getApplicationContext());
        // The icon shows the default drawable while loading, for an empty URI and on failure. Both
        // option sets decode to RGB_565, two bytes per pixel, and cache on disk only.
        iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.v2_default_icon).showImageForEmptyUri(R.drawable.v2_default_icon)
                .showImageOnFail(R.drawable.v2_default_icon).bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisk(true).build();

        // The big image has no placeholder, so the view stays empty until the image arrives.
        imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisk(true).build();
    }

    private void bindAd(AdInfo data) {
        titleView.setText(data.getAdTitle());
        ctaView.setText(data.getAdCallToAction());
        descView.setText(data.getAdBody());
        imageLoader.displayImage(data.getAdIconUrl(), iconView, iconOptions);
        // The big image is requested only when the ad has an image URL. The icon is requested
        // regardless.
        if (data.getAdImageUrl() != null && bigImageView != null) {
            imageLoader.displayImage(data.getAdImageUrl(), bigImageView, imageOptions);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        AdLog.e(TAG, "destroyItem");
        // object is the card view that instantiateItem returned, because isViewFromObject compares
        // them by identity.
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }
}
