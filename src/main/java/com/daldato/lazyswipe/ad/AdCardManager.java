/*
 * Loads, shows and reports two kinds of ad cards, "big" and "wall", inside one AdCardContainer,
 * with one ADCardController for each kind. loadCard either asks a controller to fill its cache in
 * the background or sets a load listener and starts a load. A loaded card goes through
 * postCardLoaded to the main thread and into showCard. A failed refresh load goes through
 * onLoadFailed to a default image card. The fields loading, refreshing, cardType and cachedCard
 * are set by loadCard and cleared by showCard, showDefaultCard and destroy; hasCache and the stat
 * reports read them.
 */
package com.daldato.lazyswipe.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldato.lazyswipe.AppResources;
import com.daldato.lazyswipe.LazySwipeApp;
import com.daldato.lazyswipe.ad.extra.ADCardController;
import com.daldato.lazyswipe.ad.extra.AdCardClickListener;
import com.daldato.lazyswipe.ad.extra.AdCardLoadListener;
import com.daldato.lazyswipe.ad.extra.AdSearchConfig;
import com.daldato.lazyswipe.ad.extra.BaseCardView;
import com.daldato.lazyswipe.ui.AdCardContainer;
import com.daldato.lazyswipe.utils.DisplayUtils;
import com.daldato.lazyswipe.utils.LockScreenExecutor;
import com.daldato.lazyswipe.utils.Logger;
import com.daldato.lazyswipe.utils.StatsReporter;
import com.duapps.ad.AdError2;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCardManager {

    private Context mContext;
    private AdCardContainer cardContainer;

    /**
     * Each controller's click listener reports the click with its card type and disables sliding,
     * so both kinds share reportClick.
     */
    private ADCardController bigCardController;
    private ADCardController wallCardController;

    /**
     * Pixel size of the default background, read once in the constructor and used by
     * createDefaultView to derive the view height.
     */
    private int defaultBgWidth;
    private int defaultBgHeight;

    /**
     * True from loadCard until showCard, showDefaultCard or destroy; together with refreshing it
     * lets destroy report a refresh load that never finished.
     */
    private boolean loading;
    private boolean refreshing;
    /**
     * Last card the container accepted; hasCache reports on it.
     */
    private View cachedCard;
    /**
     * Type from the most recent loadCard; reportLoadStat sends it as the card type.
     */
    private String cardType;

    public AdCardManager(Context context) {
        mContext = context;
        cardContainer = new AdCardContainer(mContext);
        bigCardController = new ADCardController(mContext, AdSearchConfig.selectedBig);
        bigCardController.setAdCardClickListener(new AdCardClickListener() {
            @Override
            public void onAdCardClick(String sckType) {
                if (Logger.DEBUG)
                    Logger.error("AdCardMgr", "big card click");
                reportClick("big", sckType);
                LazySwipeApp.getInstance().disableSlide(true);
            }
        });
        wallCardController = new ADCardController(mContext, AdSearchConfig.selectedWall);
        wallCardController.setAdCardClickListener(new AdCardClickListener() {
            @Override
            public void onAdCardClick(String detail) {
                if (Logger.DEBUG)
                    Logger.error("AdCardMgr", "small card click, info:" + detail);
                reportClick("wall", detail);
                LazySwipeApp.getInstance().disableSlide(true);
            }
        });
        measureDefaultBg();
    }

    public AdCardContainer getCardContainer() {
        return cardContainer;
    }

    /**
     * Type must be "big" or "wall": any other value throws IllegalArgumentException after the
     * state fields are already set, and a null type throws NullPointerException.
     */
    public void loadCard(final String type, final boolean isRefresh) {
        if (Logger.DEBUG)
            Logger.error("AdCardMgr", "load card, type is :" + type + ";isRefresh:" + isRefresh);
        cardType = type;
        refreshing = isRefresh;
        loading = true;
        if (type.equals("big")) {
            if (Logger.DEBUG)
                Logger.error("AdCardMgr", "valid big ad cnt:" + bigCardController.getValidAdCount());
            // With no valid ads and no refresh, only a background fill starts and no listener is
            // set, so loading stays true until a later show or destroy clears it.
            if (bigCardController.getValidAdCount() <= 0 && !isRefresh) {
                fillCache("big");
            } else {
                if (Logger.DEBUG)
                    Logger.error("AdCardMgr", "stat load big, isRefresh:" + isRefresh);
                // The listener is replaced on every call, so only the latest call's type and
                // isRefresh reach postCardLoaded.
                bigCardController.setLoadListener(new AdCardLoadListener() {
                    @Override
                    public void onCardLoaded(BaseCardView view) {
                        postCardLoaded(view, type, isRefresh);
                    }

                    @Override
                    public void onLoadError(AdError2 adError) {
                        if (Logger.DEBUG)
                            Logger.error("AdCardMgr", "load big ad err :" + adError.getErrorCode());
                        // Errors on a non-refresh load are only logged; only a refresh falls back
                        // to the default card.
                        if (isRefresh)
                            onLoadFailed(type, adError);
                    }
                });
                bigCardController.loadBigCard();
            }
        } else if (type.equals("wall")) {
            if (Logger.DEBUG)
                Logger.error("AdCardMgr", "valid wall ad cnt:" + wallCardController.getValidAdCount());
            if (wallCardController.getValidAdCount() <= 0 && !isRefresh) {
                fillCache("wall");
            } else {
                if (Logger.DEBUG)
                    Logger.error("AdCardMgr", "stat load wall, isRefresh:" + isRefresh);
                wallCardController.setLoadListener(new AdCardLoadListener() {
                    @Override
                    public void onCardLoaded(BaseCardView view) {
                        postCardLoaded(view, type, isRefresh);
                    }

                    @Override
                    public void onLoadError(AdError2 adError) {
                        if (Logger.DEBUG)
                            Logger.error("AdCardMgr", "load wall ad err :" + adError.getErrorCode());
                        if (isRefresh)
                            onLoadFailed(type, adError);
                    }
                });
                wallCardController.loadWallCard();
            }
        } else {
            throw new IllegalArgumentException("ad type is invalid : " + type);
        }
    }

    /**
     * For "big" the info is stored whole; otherwise it must be one "key#value" pair, e.g. "3#7"
     * adds ds_acsik3 = "7", and any other shape adds nothing. A JSONException drops the report.
     */
    private void reportClick(String card, String info) {
        JSONObject message = new JSONObject();
        try {
            message.put("ds_acck", card);
            if (card.equals("big")) {
                message.put("ds_acsck", info);
            } else if (!TextUtils.isEmpty(info)) {
                String[] vals = info.split("#");
                if (vals.length == 2)
                    message.put("ds_acsik" + vals[0], vals[1]);
            }
            StatsReporter.reportJson(mContext.getApplicationContext(), "ds_accck", message);
        } catch (JSONException e) {

        }
    }

    private void postCardLoaded(final BaseCardView view, final String type, final boolean isRefresh) {
        // The container's views must be changed on the main thread, so a callback from another
        // thread is posted to the container's queue.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            cardContainer.post(new Runnable() {
                @Override
                public void run() {
                    showCard(view, type, isRefresh);
                }
            });
        } else {
            showCard(view, type, isRefresh);
        }
    }

    private void showCard(BaseCardView view, String type, boolean isRefresh) {
        if (Logger.DEBUG)
            Logger.error("AdCardMgr", "load card success, type is :" + type);
        loading = false;
        cardContainer.stopLoading();
        // addCard returning false means the card was not added, so cachedCard is cleared and
        // hasCache answers false.
        if (cardContainer.addCard(view, type, isRefresh, false)) {
            view.onCardShown();
            cachedCard = view;
            JSONObject message = new JSONObject();
            try {
                message.put("ds_acck", type);
                // 1 marks a refresh load and 2 a normal one.
                message.put("ds_acfk", isRefresh ? 1 : 2);
                String sckType = view.getSourceType();
                if (type.equals("big"))
                    message.put("ds_acsck", sckType);
                else {
                    if (!TextUtils.isEmpty(sckType)) {
                        // The wall source type is "&"-separated "key#value" pairs, e.g. "1#2&5#9"
                        // adds ds_acsik1 = "2" and ds_acsik5 = "9". Empty or malformed pieces are
                        // skipped.
                        String[] subStr = sckType.split("&");
                        for (String str : subStr) {
                            if (!TextUtils.isEmpty(str)) {
                                String[] vals = str.split("#");
                                if (vals.length == 2)
                                    message.put("ds_acsik" + vals[0], vals[1]);
                            }
                        }
                    }
                }
                StatsReporter.reportJson(mContext.getApplicationContext(), "ds_acssk", message);
            } catch (JSONException e) {

            }
        } else {
            cachedCard = null;
        }
    }

    private void onLoadFailed(final String type, final AdError2 adError) {
        // The failure is reported on the calling thread before the default card is switched to the
        // main thread.
        reportLoadStat(3, adError);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            cardContainer.post(new Runnable() {
                @Override
                public void run() {
                    showDefaultCard(type);
                }
            });
        } else {
            showDefaultCard(type);
        }
    }

    private void showDefaultCard(String type) {
        loading = false;
        cardContainer.stopLoading();
        cachedCard = null;
        // The default card is added as a refresh with the final flag true, and the result of
        // addCard is ignored.
        cardContainer.addCard(createDefaultView(), type, true, true);
    }

    private void measureDefaultBg() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the size is read without allocating the bitmap's pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext.getResources(), AppResources.drawable.du_swipe_ad_default_bg, options);
        defaultBgWidth = options.outWidth;
        defaultBgHeight = options.outHeight;
    }

    public View createDefaultView() {
        ImageView imgView = new ImageView(mContext);
        imgView.setImageResource(AppResources.drawable.du_swipe_ad_default_bg);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // scale the default background to the screen width, keeping its aspect ratio
        int height = DisplayUtils.getScreenWidth(mContext) * defaultBgHeight / defaultBgWidth;
        imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
        return imgView;
    }

    public void fillCache(final String type) {
        // The fill runs on the shared executor, off the caller's thread; unknown types are ignored
        // here, unlike in loadCard.
        LockScreenExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (Logger.DEBUG)
                    Logger.error("AdCardMgr", "fill ad type :" + type);
                if ("big".equals(type))
                    bigCardController.fill();
                else if ("wall".equals(type))
                    wallCardController.fill();
            }
        });
    }

    public boolean hasCache(String type) {
        // True only when the type asked about matches the last loadCard type and that load left an
        // accepted card.
        if (type.equals(cardType)) {
            if (Logger.DEBUG)
                Logger.error("AdCardMgr", "is has cache : " + (cachedCard != null));
            return cachedCard != null;
        }
        if (Logger.DEBUG)
            Logger.error("AdCardMgr", "is has cache, type dismatch , curType:" + cardType + ";type:" + type);
        return false;
    }

    public void destroy() {
        if (Logger.DEBUG)
            Logger.error("AdCardMgr", "adMgr destroy");
        // Status 4 records a refresh load still pending when the manager is torn down.
        if (loading && refreshing)
            reportLoadStat(4, null);
        loading = false;
        cardContainer.stopLoading();
        cachedCard = null;
        // Removes the listeners set by loadCard, so a load finishing later is not delivered
        // through them.
        bigCardController.setLoadListener(null);
        wallCardController.setLoadListener(null);
    }

    /**
     * Status 3 is a load failure and carries the error code, or -1 without an error; status 4 is
     * an abandoned load. Both callers act only for refresh loads, so ds_acfk is fixed at 1.
     */
    private void reportLoadStat(int stat, AdError2 error) {
        JSONObject message = new JSONObject();
        try {
            message.put("ds_acck", cardType);
            message.put("ds_acfk", 1);
            message.put("ds_acsfck", stat);
            if (stat == 3)
                message.put("ds_acseck", error != null ? error.getErrorCode() : -1);
            StatsReporter.reportJson(mContext.getApplicationContext(), "ds_acsfk", message);
        } catch (JSONException e) {

        }
    }
}
