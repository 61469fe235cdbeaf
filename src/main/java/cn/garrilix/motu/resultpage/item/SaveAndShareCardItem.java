/*
 * Result-page card combining a saved-photo entry with three share buttons. The constructor stores
 * the image URI and share data. The first createView inflates the layout, and setupViews wires the
 * save area to open the image picker, draws a thumbnail and binds each share button to one target
 * from ShareTargetProvider. A share click logs analytics by target type; shareTo then packs the
 * image, URL and text into a bundle and starts the share screen for a result.
 */
package cn.garrilix.motu.resultpage.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.garrilix.lib.ToastUtil;
import cn.garrilix.lib.exception.OtherException;
import cn.garrilix.motu.sdcard.FeatureFlags;
import cn.garrilix.motu.imagepicker.ImagePickerActivity;
import cn.garrilix.motu.photowonder.PhotoWonderApplication;
import cn.garrilix.motu.resultpage.share.ShareTarget;
import cn.garrilix.motu.resultpage.share.ShareTargetFriendCircle;
import cn.garrilix.motu.resultpage.share.ShareTargetIcon;
import cn.garrilix.motu.resultpage.share.ShareTargetMessage;
import cn.garrilix.motu.resultpage.share.ShareTargetProvider;
import cn.garrilix.motu.utils.Analytics;
import cn.garrilix.lib.utils.BitmapLoader;

import com.photo.beautycamera.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存/分享组合卡片
 * 
 */
public class SaveAndShareCardItem extends CardItem {
    private static final String TAG = SaveAndShareCardItem.class.getName();
    private View mView;
    private Activity mActivity;
    /**
     * Matches rateItems by index: the view at index i shares to the target at index i.
     */
    private List<View> shareViews;
    private List<ShareTarget> rateItems;
    private Uri mUri = null; // 输入照片
    private String shareUrl = null; // 分享地址
    /**
     * Changed by shareTo for share type 3, which appends the URL at most once.
     */
    private String shareText = ""; // 分享text
    private String shareTitle = null;
    private String shareDesc = null;

    /**
     * A value of 3 makes shareTo send share type 4 with a title and description.
     */
    private int shareType;

    public SaveAndShareCardItem(Activity context, int shareType, Uri imageUri, String loadUrl,
                                String spreadText, String title, String desc) {
        super(context);
        mUri = imageUri;
        this.shareType = shareType;
        shareUrl = loadUrl;
        shareText = spreadText;
        shareTitle = title;
        shareDesc = desc;
        mActivity = context;
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        if (mView == null) {
            mView = inflater
                    .inflate(R.layout.result_page_save_and_share_card_layout, null);
            setupViews();
        }
        return mView;
    }

    private void setupViews() {
        mView.findViewById(R.id.save_item_container).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytics.getInstance(mContext).reportEvent("rp_sck", "rp_scck");

                        // 进入相册
                        Intent intent = new Intent();
                        // These extras put the picker in pick mode with the saved path shown, and
                        // tag the launch as coming from the saved preview.
                        intent.putExtra("is_pick_mode", true);
                        intent.putExtra("clear_status", false);
                        intent.putExtra("ImagePicker.ReturnDirectly", true);
                        intent.putExtra("show_saved_path", true);
                        intent.putExtra("is_from", "SavedPreview");
                        intent.setClass(mContext, ImagePickerActivity.class);
                        mContext.startActivity(intent);
                    }
                });

        // The same value is used for both bounds, so the thumbnail is limited to a square.
        int imgWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.result_page_save_card_img_width);

        // If the image cannot be loaded, the exception is dropped and the thumbnail stays empty,
        // while the rest of the card is still set up.
        try {
            Bitmap uriBitmap = BitmapLoader.loadCorrectedBitmap(
                    PhotoWonderApplication.getInstance()
                    , mUri
                    , imgWidth
                    , imgWidth);
            ImageView bitmapImg = (ImageView) mView.findViewById(R.id.save_img);
            bitmapImg.setImageBitmap(uriBitmap);
        } catch (OtherException e) {
        } catch (FileNotFoundException e) {
        }

        // The loop below reads indices 0–2 of this list and of shareViews, so it needs the
        // provider to return at least three targets.
        rateItems = loadRateItems(3);

        shareViews = new ArrayList<View>();
        shareViews.add(mView.findViewById(R.id.share_item_1));
        shareViews.add(mView.findViewById(R.id.share_item_2));
        shareViews.add(mView.findViewById(R.id.share_item_3));

        for (int i = 0; i < 3; i++) {
            View shareView = shareViews.get(i);
            ShareTarget rateItem = rateItems.get(i);
            int shareIconId = rateItem.getIconResId();
            ImageView shareIcon = (ImageView) shareView
                    .findViewById(R.id.share_table_icon);
            shareIcon.setImageResource(shareIconId);

            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            shareView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // When storage is full, a toast is shown and the share stops before anything
                    // is logged.
                    if (FeatureFlags.isStorageFull()) {
                        ToastUtil.show(R.string.sdcard_full_text);
                        return;
                    }
                    try {
                        ShareTarget rateItem =
                                rateItems.get(index);
                        recordShareClick(rateItem);
                        shareTo(rateItem
                                , mUri);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void recordShareClick(
            ShareTarget rateItem) {
        // Only these three target types are counted; any other type is shared without an event.
        if (rateItem instanceof ShareTargetFriendCircle) {
            Analytics.getInstance(mContext).reportEvent("rp_shck",
                    "rp_shcfck");
        } else if (rateItem instanceof ShareTargetIcon) {
            Analytics.getInstance(mContext).reportEvent("rp_shck",
                    "rp_shcick");
        } else if (rateItem instanceof ShareTargetMessage) {
            Analytics.getInstance(mContext).reportEvent("rp_shck",
                    "rp_shcmck");
        }
    }

    /**
     * Trims from the end down to num entries; for example, five targets with num 3 lose the last
     * two. A num of -1 keeps all, and a null list comes back as null. The removal acts on the list
     * object the provider returned.
     */
    private List<ShareTarget> loadRateItems(int num) {
        List<ShareTarget> items =
                ShareTargetProvider.getShareTargets(mActivity);
        if (items == null) {
            items = null;
        } else {
            if (num != -1) {
                while (items.size() > num) {
                    items.remove(items.size() - 1);
                }
            }
        }
        return items;
    }

    private void shareTo(ShareTarget rateItem, Uri pictureUri) {

        // All share data travels as extras on a VIEW intent for the phototool URI.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("phototool://phototool.tool.photo.com/send_share"));
        Bundle bundle = new Bundle();

        // ShareURI and shareUrl are added only when present, so the receiver finds them absent
        // rather than empty.
        if (pictureUri != null) {
            bundle.putString("ShareURI", pictureUri.toString());
        }

        String url = shareUrl;
        if(!TextUtils.isEmpty(url)){
            bundle.putString("shareUrl",url);
        }
        // Example: shareText "Look" with url "u" becomes "Look u ". A second click finds "u"
        // already in the text and leaves it unchanged, and an empty text becomes "u ".
        if(shareType == 3){
            bundle.putInt("ShareType", 4);
            bundle.putString("shareTitle", shareTitle);
            bundle.putString("shareDesc", shareDesc);
            if(!TextUtils.isEmpty(shareText) && !shareText.contains(url)){
                shareText = shareText +" "+url+" ";
            }else if(TextUtils.isEmpty(shareText)){
                shareText = url + " ";
            }

        }
        bundle.putString("ShareText", shareText);
        bundle.putBoolean("full_screen", true);
        // ShareID tells the receiver which target was chosen.
        bundle.putInt("ShareID", rateItem.getShareId());
        intent.putExtras(bundle);
        // Started for a result with request code 100, so the outcome returns to the hosting
        // activity.
        mActivity.startActivityForResult(intent, 100);
    }
}
