/*
 * Wraps one cached AdData record as an AdInfo, exposing its fields and binding it to an app view
 * for impression and click handling. Registration puts one shared TouchClickListener on each
 * clickable view and records the ad in a static weak map, so that registering a second ad on the
 * same view first unregisters the old one. Registration then reports a show. A touch records where
 * the press landed relative to the registered view, and a click notifies the listener, routes the
 * click through ToolClickHandler and sends the click tracking URLs. unregisterView and destroy
 * detach the listeners and drop the map entry.
 */
package com.duapps.ad.nativead2;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.AdLoader;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.stats.AdDataStats;
import com.duapps.ad.stats.AdEventReporter;
import com.duapps.ad.stats.ToolClickHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class TaboolaNativeAd implements AdInfo {
    private static final String TAG = AdLoader.class.getSimpleName();
    /**
     * Maps each view to the ad currently bound to it. Keys are weak, so views are not kept alive
     * by this static map, and values are weak references, so the ads can be collected as well.
     */
    private static WeakHashMap<View, WeakReference<TaboolaNativeAd>> registeredAds = new WeakHashMap<>();
    private Context mContext;
    private AdData adData;
    private ToolClickHandler clickHandler;
    private View registeredView;
    private AdClickListener adListener;
    private TouchClickListener clickListener;
    private View.OnTouchListener touchListener;
    private List<View> clickableViews;

    public TaboolaNativeAd(Context context, AdData adData, AdClickListener adListener) {
        this.adData = adData;
        mContext = context;
        this.adListener = adListener;
        clickableViews = new ArrayList<>();
    }

    @Override
    public void setAdListener(AdClickListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void registerViewForInteraction(View adView) {
        ArrayList<View> list = new ArrayList<>();
        collectClickableViews(list, adView);
        this.registerViewForInteraction(adView, list);
    }

    @Override
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
        // A null view or an empty list throws. An unloaded ad only logs, and registration still
        // goes ahead without reporting a show.
        if (adView == null) {
            throw new IllegalArgumentException("Must provide a view");
        }
        if (clickableViews == null || clickableViews.size() == 0) {
            throw new IllegalArgumentException("Invalid set of clickable views");
        }

        if (!isAdLoaded()) {
            AdLog.error(TAG, "Ad not loaded");
        }

        // This ad's own earlier binding is released first, and then any other ad bound to the same
        // view is displaced, before new listeners are installed.
        if (this.registeredView != null) {
            AdLog.warn(TAG, "Native Ad was already registered with a View, Auto unregistering and proceeding");
            this.unregisterView();
        }

        // The weak reference can already be cleared, so its target is checked before that other ad
        // is unregistered.
        if (registeredAds.containsKey(adView) && registeredAds.get(adView).get() != null) {
            registeredAds.get(adView).get().unregisterView();
        }
        // A fresh listener per registration means touch data from an earlier binding does not
        // carry over.
        clickListener = new TouchClickListener();
        this.registeredView = adView;
        for (View clickableView : clickableViews) {
            addClickableView(clickableView);
        }
        registeredAds.put(adView, new WeakReference<TaboolaNativeAd>(this));

        // Every registration of a loaded ad reports a show, so registering twice reports twice.
        // Impression URLs are sent only when present and the network is up.
        if (isAdLoaded()) {
            AdEventReporter.reportShow(mContext, new AdDataStats(adData));
            if (adData.impressionTrackUrls != null && adData.impressionTrackUrls.length > 0 && NetworkUtils.isNetworkAvailable(mContext)) {
                AdEventReporter.sendImpressionTracks(adData);
            }
        }
    }

    private boolean isAdLoaded() {
        return adData != null;
    }

    @Override
    public void unregisterView() {
        if (this.registeredView != null) {
            if (registeredAds.containsKey(registeredView) && registeredAds.get(registeredView).get() == this) {
                registeredAds.remove(registeredView);
            } else {
                throw new IllegalArgumentException("View not regitered with this NativeAd");
            }
            clearClickListeners();
            registeredView = null;
        }
    }

    private void clearClickListeners() {
        for (View clickableView : clickableViews) {
            // Setting both listeners to null removes whatever listener the view held, not only the
            // ones this class installed.
            clickableView.setOnClickListener(null);
            clickableView.setOnTouchListener(null);

        }
        clickableViews.clear();
    }

    private void addClickableView(View clickableView) {
        clickableViews.add(clickableView);
        // The same object serves as both the click listener and the touch listener, so the touch
        // data recorded on press is visible to onClick.
        clickableView.setOnClickListener(clickListener);
        clickableView.setOnTouchListener(clickListener);
    }

    private void collectClickableViews(List<View> list, View adView) {
        list.add(adView);
        if (adView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) adView;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                collectClickableViews(list, child);
            }
        }
    }

    @Override
    public String getAdIconUrl() {
        return !isAdLoaded() ? null : adData.iconUrl;
    }

    @Override
    public String getAdImageUrl() {
        return !isAdLoaded() ? null : adData.imageUrl;
    }

    @Override
    public String getAdCallToAction() {
        return !isAdLoaded() ? null : adData.callToAction;
    }

    @Override
    public String getAdBody() {
        return !isAdLoaded() ? null : adData.description;
    }

    @Override
    public String getAdTitle() {
        return !isAdLoaded() ? null : adData.name;
    }

    @Override
    public void destroy() {
        adListener = null;
        clearClickListeners();
        if (registeredView != null) {
            registeredAds.remove(registeredView);
            registeredView = null;
        }
    }

    @Override
    public String getPackageName() {
        return !isAdLoaded() ? null : adData.pkgName;
    }

    @Override
    public int getAdChannelType() {
        return 7;
    }

    @Override
    public String getSourceType() {
        // Joins the two fields with an underscore; for example, source "a" and subSource "b" give
        // "a_b".
        return !isAdLoaded() ? null : (adData.source + "_" + adData.subSource);
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public Object getRealAd() {
        // Returns the underlying record itself, which is null when the ad was built without data.
        return adData;
    }


    /**
     * Holds the geometry of the registered view and the touch point from the most recent press,
     * written in onTouch.
     */
    class TouchClickListener implements View.OnClickListener, View.OnTouchListener {
        private int width;
        private int height;
        private float viewX;
        private float viewY;
        private int touchX;
        private int touchY;
        private int visibleWidth;
        private int visibleHeight;
        private boolean touchRecorded;

        @Override
        public void onClick(View view) {
            if (adListener != null) {
                adListener.onClick();
            }
            if (!touchRecorded) {
                AdLog.error(TAG, "No touch data recorded,please ensure touch events reach the ad View by returing false if you intercept the event.");
            }
            if (clickHandler == null) {
                clickHandler = new ToolClickHandler(mContext);
            }
            if (isAdLoaded()) {
                AdLog.debug(TAG, "mClickHandler handleClick");
                AdDataStats stats = new AdDataStats(adData);
                clickHandler.handleClick(stats);
                if (adData.clickTrackUrls != null && adData.clickTrackUrls.length > 0 && NetworkUtils.isNetworkAvailable(mContext)) {
                    AdEventReporter.sendClickTracks(adData);
                }
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returns false unless a delegate says otherwise, so the event keeps propagating and
            // onClick can still fire.
            boolean result = false;//touch不拦截事件继续传递
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                //记录touch事件在view中的x,y值
                if (registeredView != null) {
                    width = registeredView.getWidth();
                    height = registeredView.getHeight();
                    //控件的起始坐标
                    int[] location = new int[2];
                    registeredView.getLocationInWindow(location);
                    viewX = location[0];
                    viewY = location[1];
                    //可见View的高宽
                    Rect rect = new Rect();
                    // The visible rectangle is smaller than width and height when the view is
                    // clipped or partly off-screen.
                    registeredView.getGlobalVisibleRect(rect);
                    visibleWidth = rect.width();
                    visibleHeight = rect.height();
                    //touch事件相对于注册view的x,y
                    int[] touchLocation = new int[2];
                    view.getLocationInWindow(touchLocation);
                    // Converts a point in the touched view into the registered view's frame.
                    // Example: registered view at window (100,200), touched child at (150,260),
                    // event at (10,5) gives touchX 60 and touchY 65.
                    touchX = (int) motionEvent.getX() + touchLocation[0] - location[0];
                    touchY = (int) motionEvent.getY() + touchLocation[1] - location[1];
                    touchRecorded = true;
                }
            }
            if (touchListener != null) {
                result = touchListener.onTouch(view, motionEvent);
            }
            return result;
        }
    }
}
