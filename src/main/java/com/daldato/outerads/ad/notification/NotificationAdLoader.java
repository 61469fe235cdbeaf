/*
 * Fetches one native ad at a time and turns it into a notification, as a process-wide singleton
 * around a single AdLoader. load() attaches an AdListener and starts the request. When the ad
 * arrives, it fetches the icon and the big image in parallel. notifyIfReady builds the
 * Notification once both image requests have reached a final state, then hands it to the current
 * listener. The canLoad flag blocks overlapping requests: it is cleared when a load starts and set
 * again on an ad error or once the notification is built. createCardView reuses the same
 * AdLoader's ad info, so the activity card matches what the notification advertised.
 */
package com.daldato.outerads.ad.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.daldato.lazyswipe.ad.extra.ImageLoaderHolder;
import com.daldato.outerads.AdResourceIds;
import com.daldato.outerads.ad.base.ADCardController;
import com.daldato.outerads.ad.base.CardViewFactory;
import com.daldato.outerads.ad.view.BaseCardView;
import com.duapps.ad.AdError2;
import com.duapps.ad.AdLoader;
import com.duapps.ad.AdListener;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 负责拉取通知栏广告的类。单例。
 */
public class NotificationAdLoader {

    private static final String TAG = NotificationAdLoader.class.getSimpleName();

    /**
     * Created on the first getInstance call; the context and source ID of that first call are kept
     * for the process lifetime.
     */
    private static NotificationAdLoader instance;

    /**
     * Only one listener is held; each setListener call replaces it, so the most recent caller
     * receives the results.
     */
    private NotificationAdListener listener;

    /**
     * Gate against concurrent loads; volatile because it is written from ad and image-loader
     * callbacks as well as the calling thread.
     */
    private volatile boolean canLoad = true;
    private volatile boolean isIconComplete;
    private volatile boolean isImageComplete;

    private Context mContext;

    private AdLoader nativeAd;

    /**
     * Null after a failed or cancelled icon load, in which case notifyIfReady falls back to the
     * default icon drawable.
     */
    private Bitmap mIcon;
    private Bitmap image;

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888; images skip the memory cache
     * but are cached on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisk(true).build();

    private NotificationAdLoader(Context context, int sourceID) {
        mContext = context;
        nativeAd = new AdLoader(mContext, sourceID, 1);
    }

    /**
     * Later calls ignore sourceID. The application context is stored so the singleton does not
     * keep an activity alive.
     */
    public static NotificationAdLoader getInstance(Context context, int sourceID) {
        synchronized (NotificationAdLoader.class) {
            if (instance == null) {
                instance = new NotificationAdLoader(context.getApplicationContext(), sourceID);
            }
        }
        return instance;
    }

    public void setListener(NotificationAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // While a request is still in flight, the new caller gets error -1 at once and no second
        // request starts.
        if (!canLoad) {
            listener.onError(-1);
        } else {
            canLoad = false;
            // The AdListener is set again on every load, replacing the one from the previous
            // request.
            nativeAd.setListener(new AdListener() {

                @Override
                public void onError(AdLoader adLoader, AdError2 adError2) {
                    // Reopens the gate so the next scheduled check can retry.
                    canLoad = true;
                    if (listener != null) {
                        listener.onError(adError2.getErrorCode());
                    }
                }

                @Override
                public void onClick(AdLoader adLoader) {
                }

                @Override
                public void onAdLoaded(AdLoader adLoader) {
                    AdLog.e(TAG, "ADCardController DuNativeAd onAdLoaded");
                    // The icon and the big image load in parallel. Each listener marks its side
                    // finished on failure, completion or cancel. notifyIfReady builds the notification
                    // only after both sides are finished.
                    ImageLoaderHolder.getImageLoader(mContext).loadImage(adLoader.getIconUrl(), displayOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String uri, View view) {
                            // Clears the previous ad's icon so a stale bitmap cannot leak into
                            // this notification.
                            mIcon = null;
                            isIconComplete = false;
                        }

                        @Override
                        public void onLoadingFailed(String uri, View view, FailReason failReason) {
                            isIconComplete = true;
                            notifyIfReady();
                        }

                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                            isIconComplete = true;
                            mIcon = loadedImage;
                            notifyIfReady();
                        }

                        @Override
                        public void onLoadingCancelled(String uri, View view) {
                            isIconComplete = true;
                            notifyIfReady();
                        }
                    });

                    // The big image is decoded for the full screen width and a fixed dimen height;
                    // for example, a 1080 px wide screen with a 180 px dimen asks the image loader
                    // for about 1080x180.
                    int targetWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    int targetHeight = mContext.getResources().getDimensionPixelOffset(AdResourceIds.dimen.notification_big_image_height);

                    ImageSize targetSize = new ImageSize(targetWidth, targetHeight);
                    ImageLoaderHolder.getImageLoader(mContext).loadImage(adLoader.getImageUrl(), targetSize, displayOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String uri, View view) {
                            image = null;
                            isImageComplete = false;
                        }

                        @Override
                        public void onLoadingFailed(String uri, View view, FailReason failReason) {
                            isImageComplete = true;
                            notifyIfReady();
                        }

                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                            isImageComplete = true;
                            image = loadedImage;
                            notifyIfReady();
                        }

                        @Override
                        public void onLoadingCancelled(String uri, View view) {
                            isImageComplete = true;
                            notifyIfReady();
                        }
                    });
                }
            });
            nativeAd.load();
        }

    }


    /**
     * Called from each terminal callback of both images, so it runs twice per ad and acts only on
     * the second call. For example, if the icon completes first, the image flag is still false and
     * nothing happens; if the image then fails, both flags are true and the notification is built
     * with the icon and no big image.
     */
    private void notifyIfReady() {
        AdLog.e(TAG, "returnNotification isIconComplete : " + isIconComplete + ", isImageComplete : " + isImageComplete);
        if (isIconComplete && isImageComplete) {
            // Below Jelly Bean this raw Notification, carrying the ticker text, is the one
            // returned.
            Notification notification = new Notification();
            notification.tickerText = nativeAd.getTitle();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setPriority(Notification.PRIORITY_MAX);
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), AdResourceIds.layout.ad_notification);

            remoteViews.setTextViewText(AdResourceIds.id.ad_title, nativeAd.getTitle());
            remoteViews.setTextViewText(AdResourceIds.id.ad_desc, nativeAd.getShortDesc());
            if (mIcon != null) {
                remoteViews.setImageViewBitmap(AdResourceIds.id.ad_icon, mIcon);
            } else {
                remoteViews.setImageViewBitmap(AdResourceIds.id.ad_icon, ((BitmapDrawable)mContext.getResources().getDrawable(AdResourceIds.drawable.defualt_notification_icon)).getBitmap());
            }

            boolean hasBigView = false;
            // bigContentView exists from API 16, so hasBigView is true only on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                RemoteViews remoteViewsBig = new RemoteViews(mContext.getPackageName(), AdResourceIds.layout.ad_notification_big_image);
                remoteViewsBig.setTextViewText(AdResourceIds.id.ad_title, nativeAd.getTitle());
                remoteViewsBig.setTextViewText(AdResourceIds.id.ad_dl, nativeAd.getCallToAction());
                if (mIcon != null) {
                    remoteViewsBig.setImageViewBitmap(AdResourceIds.id.ad_icon, mIcon);
                } else {
                    remoteViewsBig.setImageViewBitmap(AdResourceIds.id.ad_icon, ((BitmapDrawable)mContext.getResources().getDrawable(AdResourceIds.drawable.defualt_notification_icon)).getBitmap());
                }
                if (image != null) {
                    remoteViewsBig.setImageViewBitmap(AdResourceIds.id.ad_image, image);
                }
                notification = builder.build();
                AdLog.e(TAG, "notification.bigContentView = remoteViewsBig");
                notification.bigContentView = remoteViewsBig;
                hasBigView = true;
            }
            // The compact view, small icon, auto-cancel flag and vibration apply on both API
            // paths.
            notification.contentView = remoteViews;
            notification.icon = AdResourceIds.drawable.ad_notify_small;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Android reads the pattern as: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300
            // ms.
            long[] pattern = {0, 100, 200, 300};
            notification.vibrate = pattern;

            // Reopened before the callback, so the listener may start another load from inside
            // onSuccess.
            canLoad = true;

            if (listener != null) {
                AdLog.e(TAG, "mListener.onSuccess(notification1)");
                listener.onSuccess(notification, hasBigView);
            }
        }
    }

    /**
     * Returns null when no ad has been loaded; NotificationAdActivity then keeps its current card
     * or finishes.
     */
    public BaseCardView createCardView() {
        AdInfo adInfo = nativeAd.getAdInfo();
        if (adInfo != null) {
            return CardViewFactory.createAdCard(mContext, ADCardController.ADCardType.NOTIFICATION, adInfo);
        }
        return null;
    }

}
