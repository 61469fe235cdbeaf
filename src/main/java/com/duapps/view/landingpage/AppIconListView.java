/*
 * Compound LinearLayout that inflates a grid and shows one fixed-size icon for each ProcessItem
 * passed to setAppsIcons. It builds a staggered "out" layout animation up front, and playAnimation
 * starts it on the grid after a fixed delay. The inner adapter takes its icons and sizes from the
 * enclosing view's context and iconSize fields, so setAppsIcons must run after initialisation,
 * which every constructor does.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.scene.SceneResources;
import com.duapps.scene.appinfo.ProcessItem;

import java.util.List;

public class AppIconListView extends LinearLayout {

    private int iconSize;

    private GridView appGrid;
    private AppIconAdapter adapter;
    private List<ProcessItem> apps;

    private Animation outAnimation;
    private LayoutAnimationController layoutAnimation;

    private Context mContext;

    public AppIconListView(Context context) {
        super(context);
        initView();
    }

    public AppIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * appGrid and iconSize are set here, and again in onFinishInflate when this view is
     * inflated from XML. playAnimation and setAppsIcons depend on them.
     */
    private void initView() {
        mContext = getContext();
        // Inflating with this as the root attaches the layout's views as children of this view,
        // which lets findViewById on the next line find the grid.
        inflate(getContext(), SceneResources.LayoutRes.ds_appicon_layout, this);
        appGrid = (GridView) findViewById(SceneResources.IdRes.appicon_grid);
        iconSize = getResources().getDimensionPixelOffset(SceneResources.DimenRes.runapp_iconshow_size);

        outAnimation = AnimationUtils.loadAnimation(mContext, SceneResources.AnimRes.appicon_out_anim);
        // setFillAfter(true) keeps each icon in the animation's final state after it ends, instead
        // of snapping back.
        outAnimation.setFillAfter(true);
        layoutAnimation = new LayoutAnimationController(outAnimation);
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // ORDER_NORMAL animates children in adapter order; a delay of 0.4 means each child starts
        // 0.4 of the animation's duration after the one before it, so with 500 ms child i begins
        // at i × 200 ms.
        layoutAnimation.setDelay(0.4f);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        appGrid = (GridView) findViewById(SceneResources.IdRes.appicon_grid);
        iconSize = getResources().getDimensionPixelOffset(SceneResources.DimenRes.runapp_iconshow_size);
    }

    public void playAnimation(Animation.AnimationListener listener) {
        // The controller and listener are attached to the grid at once, while the animation itself
        // waits for the delayed post.
        appGrid.setLayoutAnimation(layoutAnimation);
        appGrid.setLayoutAnimationListener(listener);
        appGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1500 ms after playAnimation returns; calling playAnimation twice posts two
                // starts.
                appGrid.startLayoutAnimation();
            }
        }, 1500);
    }

    /**
     * 设置应用图标
     *
     * @param list
     */
    public void setAppsIcons(List<ProcessItem> list) {
        this.apps = list;
        // A new adapter is created on every call and keeps the same list reference; a null list
        // makes getCount throw NullPointerException when the grid queries it.
        adapter = new AppIconAdapter(apps);
        appGrid.setAdapter(adapter);
    }

    /**
     * Inner (non-static) class so it can use the outer mContext and iconSize when it creates
     * cells.
     */
    class AppIconAdapter extends BaseAdapter {

        private List<ProcessItem> apps;

        public AppIconAdapter(List<ProcessItem> apps) {
            super();
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are stable only while the list order does not
            // change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Recycled cells are reused; the cast assumes the grid hands back only ImageViews
            // created by this adapter.
            if (convertView == null) {
                imageView = new ImageView(mContext);
                // Each new cell is a square of iconSize pixels, read from resources when the view
                // is initialised.
                imageView.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
            } else {
                imageView = (ImageView) convertView;
            }
            // The drawable is set on every bind, so a recycled cell always shows the icon for its
            // new position.
            imageView.setImageDrawable(apps.get(position).icon);
            return imageView;
        }
    }
}
