/*
 * Wraps one fetched MPData as a native ad. It exposes the ad's text and image fields, binds a
 * shared touch and click listener to a set of views, and reports impressions and clicks.
 * Registering a view first detaches it from any other ad that held it, using a static weak map
 * from view to owning ad. It then attaches the listener to each clickable view and reports an
 * impression locally and through an ImpressionTask on the shared executor. Touches record where
 * the press landed inside the registered view. Clicks notify the app listener and, when data is
 * present, go to the click handler and a ClickTask.
 */
package com.duapps.ad.mopub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.base.AdExecutors;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.entity.entity.AdInfo;
import com.duapps.ad.mopub.task.ClickTask;
import com.duapps.ad.mopub.task.ImpressionTask;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.stats.AdDataStats;
import com.duapps.ad.stats.AdEventReporter;
import com.duapps.ad.stats.ToolClickHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MopubNativeAd implements AdInfo{


    private MPData adData;
    private Context mContext;
    private ToolClickHandler clickHandler;
    private AdClickListener listener;
    private TouchClickListener clickListener;
    private View.OnTouchListener userTouchListener;
    private List<View> clickableViews;
    private View registeredView;
    private static final String TAG = MopubNativeAd.class.getSimpleName();

    /**
     * Static map of which ad currently owns each registered root view. Keys are weak, so a
     * discarded view drops out, and values are weak references, so the map alone does not keep an
     * ad alive.
     */
    private static WeakHashMap<View,WeakReference<MopubNativeAd>> viewOwners = new WeakHashMap<>();
    public MopubNativeAd(Context context, MPData data){
        adData = data;
        mContext = context;
        clickableViews = new ArrayList<>();
    }
    @Override
    public void setAdListener(AdClickListener lstener) {
        this.listener = lstener;
    }
    private boolean isAdLoaded() {
        return adData != null;
    }

    /**
     * Removes the click and touch listeners from every view this ad wired, then forgets the views
     * so a later registration starts from an empty list.
     */
    private void clearClickableViews() {
        for (View v : clickableViews) {
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        }
        clickableViews.clear();
    }

    private void addClickableView(View view) {
        clickableViews.add(view);
        // Replaces whatever click or touch listener the view had before. Both roles use the same
        // instance, so touch data recorded on press is visible to the click that follows.
        view.setOnClickListener(clickListener);
        view.setOnTouchListener(clickListener);
    }

    /**
     * Depth-first, pre-order walk that adds the root and every descendant. For example, root with
     * children A (containing A1) and B yields [root, A, A1, B].
     */
    private void collectClickableViews(List<View> clist, View root) {
        clist.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0, len = vg.getChildCount(); i < len; i++) {
                collectClickableViews(clist, vg.getChildAt(i));
            }
        }
    }

    @Override
    public void registerViewForInteraction(View v) {
        // Every view in the tree becomes clickable, and the list is never empty because the root
        // is always added.
        List<View> clist = new ArrayList<>();
        collectClickableViews(clist, v);
        registerViewForInteraction(v, clist);
    }

    @Override
    public void registerViewForInteraction(View v, List<View> clickableViews) {
        if (v == null) {
            throw new IllegalArgumentException("Must provide a view");
        }
        // An empty or null list is rejected before any state changes.
        if (clickableViews == null || clickableViews.size() == 0) {
            throw new IllegalArgumentException("Invalid set of clickable views");
        }

        // A missing ad only logs; registration continues. The content getters will then return
        // null.
        if (!isAdLoaded()) {
            AdLog.error(TAG, "Ad not loaded");
        }

        if (registeredView != null) {
            AdLog.warn(TAG, "Native Ad was already registered with a View, Auto unregistering and proceeding");
            unregisterView();
        }

        // If another live ad still owns this view, it is unregistered first so the view has a
        // single owner. Entries for this ad were already removed by the unregister just above.
        if (viewOwners.containsKey(v) && viewOwners.get(v).get() != null) {
            final MopubNativeAd nad = viewOwners.get(v).get();
            nad.unregisterView();
        }
        // A fresh listener per registration means touch data from an earlier view is not carried
        // over.
        clickListener = new TouchClickListener();
        registeredView = v;
        for (View view : clickableViews) {
            addClickableView(view);
        }
        // Ownership is recorded only after the listeners are attached. unregisterView later checks
        // this entry to confirm ownership.
        viewOwners.put(v, new WeakReference<>(this));

        if (AdLog.isLogEnabled()) {
            AdLog.debug(TAG, "Mopub 上报展示数据");
        }
        // The impression of a loaded ad is reported each time a view is registered, both locally
        // and through the Mopub impression task on the executor.
        if (isAdLoaded()) {
            AdEventReporter.reportImpression(mContext,new AdDataStats(adData));
        }
        ImpressionTask task = new ImpressionTask(mContext,adData);
        AdExecutors.getExecutor().execute(task);
    }

    @Override
    public void unregisterView() {
        // Throws if the owner map no longer points to this ad for its view. registeredView is
        // cleared, so a later registration does not call this again.
        if (registeredView != null) {
            if (!viewOwners.containsKey(registeredView) || viewOwners.get(registeredView).get() != this) {
                throw new IllegalArgumentException("View not regitered with this NativeAd");
            }

            viewOwners.remove(registeredView);
            clearClickableViews();
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        // Unlike unregisterView, this does not check ownership in the map and never throws, so it
        // can be called in any state.
        clearClickableViews();
        if (registeredView != null) {
            viewOwners.remove(registeredView);
            registeredView = null;
        }
    }

    @Override
    public String getAdIconUrl() {
        // All content getters return null when no ad data is held.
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
    public String getSourceType() {
        return "mopub";
    }

    @Override
    public int getAdChannelType() {
        return 5;
    }

    @Override
    public String getAdChoicesUrl() {
        return null;
    }

    @Override
    public int getAdStarRating() {
        return 0;
    }

    @Override
    public Object getRealAd() {
        return adData;
    }

    /**
     * Inner listener that reads and updates the outer ad's registeredView, listener and
     * clickHandler.
     */
    class TouchClickListener implements View.OnClickListener,View.OnTouchListener{
        private int width,height;
        private float viewScreenX,viewScreenY;
        private int visibleWidth,visibleHeight;
        private int touchX,touchY;
        private boolean hasTouchData;

        @Override
        public void onClick(View v) {


            if (listener != null) {
                listener.onClick();
            }
            // hasTouchData is set on the first press and never reset for this listener, so the
            // warning only fires when no press was ever seen.
            if (!hasTouchData) {
                AdLog.error(TAG,
                        "No touch data recorded,please ensure touch events reach the ad View by returing false if you intercept the event.");
            }
            // The click handler is created on the first click and reused for later ones.
            if (clickHandler == null) {
                clickHandler = new ToolClickHandler(mContext);
            }
            if (isAdLoaded()) {
                if (AdLog.isLogEnabled()) {
                    AdLog.debug(TAG, "Mopub 上报点击数据");
                }
                clickHandler.handleClick(new AdDataStats(adData));
                AdExecutors.getExecutor().execute(new ClickTask(mContext,adData));
            }

        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // 按下时记录广告视图尺寸及相对于广告视图的触摸位置
            if(action == MotionEvent.ACTION_DOWN && registeredView != null){
                width = registeredView.getWidth();
                height = registeredView.getHeight();
                int []location = new int[2];
                registeredView.getLocationInWindow(location);
                viewScreenX = location[0];
                viewScreenY = location[1];
                Rect r = new Rect();
                registeredView.getGlobalVisibleRect(r);
                visibleWidth = r.width();
                visibleHeight = r.height();
                view.getLocationInWindow(location);
                // The event's x is relative to the touched child. Adding the child's window
                // position and subtracting the registered view's window position converts it into
                // the registered view's coordinates. For example, with the registered view at
                // (100,200), the child at (120,230) and a touch at (10,5), the result is (30,35).
                touchX = (int)motionEvent.getX() + location[0] - (int) viewScreenX;
                touchY = (int)motionEvent.getY() + location[1] - (int) viewScreenY;
                hasTouchData = true;
            }
            // Returning false when there is no user touch listener leaves the event unconsumed, so
            // Android still delivers the click.
            return userTouchListener != null ? userTouchListener.onTouch(view,motionEvent) : false;
        }
    }


}
