/*
 * Dialog that shows one ad's icon and title and ties the ad to a locked feature and a placement.
 * The constructor only stores its inputs and builds the image options. onCreate inflates the
 * layout, loads the icon, registers the ad area for interaction and installs a listener whose
 * click handler records click data through AdUnlockManager; it then reports the ad as shown. The
 * close icon dismisses the dialog.
 */
package com.duapps.adunlock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError2;
import com.duapps.ad.base.ImageLoaderHelper;
import com.duapps.ad.AdClickListener;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.scene.SceneResources;
import com.duapps.util.DebugLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdUnlockDialog extends Dialog {
    private final Context mContext;
    private final AdInfo adEntity;
    /**
     * feature and placement are passed unchanged to every AdUnlockManager call made by this
     * dialog.
     */
    private final LockedFeature feature;
    private DisplayImageOptions imageOptions;
    private String placement;

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AdUnlockDialog.this.dismiss();
        }
    };

    public AdUnlockDialog(Context context, AdInfo entity, LockedFeature feature, String placement){
        super(context, SceneResources.StyleRes.MyTheme_FeedDialog);
        mContext = context;
        adEntity = entity;
        this.feature = feature;
        this.placement = placement;
        // The default app icon is shown while loading, for an empty URL and on failure. Images
        // decode as RGB_565 and are cached on disk but not in memory.
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(SceneResources.DrawableRes.default_apk_icon)
                .showImageForEmptyUri(SceneResources.DrawableRes.default_apk_icon).showImageOnFail(SceneResources.DrawableRes.default_apk_icon)
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options())
                .cacheInMemory(false).cacheOnDisk(true).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the findViewById calls below, which look up views in this layout.
        setContentView(SceneResources.LayoutRes.ds_dialog_adunlock);

        findViewById(SceneResources.IdRes.adunlock_dialog_close_icon).setOnClickListener(dismissListener);
        ImageView icon = (ImageView)findViewById(SceneResources.IdRes.ad_icon);
        TextView title = (TextView)findViewById(SceneResources.IdRes.ad_name);
        ImageLoaderHelper.getInstance(mContext).displayImage(adEntity.getIconUrl(), icon, imageOptions);
        title.setText(adEntity.getAdTitle());
        View ad_layout = findViewById(SceneResources.IdRes.ad_layout);
        // The whole ad_layout is registered with the ad for interaction, not only the icon or the
        // title.
        adEntity.registerViewForInteraction(ad_layout);
        adEntity.setAdListener(new AdClickListener() {
            @Override
            public void onAdLoaded(AdInfo ad) {

            }

            @Override
            public void onError(AdError2 error) {

            }

            // Every click stores the ad's package, the click time, the placement and the source for
            // this feature, then reports it. A repeated click repeats all of these calls.
            @Override
            public void onClick() {
                // record the click on the ad card
                AdUnlockManager.setAdClickPkg(mContext, feature, adEntity.getPackageName());
                AdUnlockManager.setAdClickTime(mContext, feature);
                AdUnlockManager.setAdClickFrom(mContext, feature, placement);
                AdUnlockManager.setAdClickChannel(mContext, feature, adEntity.getSourceType());
                AdUnlockManager.reportUnlockAdClick(mContext, feature, placement, adEntity.getSourceType());
                // The guard means the log string is only built in debug mode.
                if(DebugLog.isDebug()){
                    DebugLog.debug("AdUnlockCardItem", "广告点击 AdUnLock Dialog Click : "+adEntity.getAdId() + ", Channel ："+ adEntity.getSourceType());
                }
            }
        });
        // 上报曝光
        AdUnlockManager.reportUnlockAdShow(mContext, feature, placement, adEntity.getSourceType());
    }
}
