/*
 * Shows the icons of running apps in a grid inflated from a layout resource, and can play an exit
 * layout animation over them. setApps turns ProcessItem icons into an adapter, and
 * startAppsAnimation attaches a staggered LayoutAnimationController and starts it on the next pass
 * of the UI loop, reporting the end through AppAnimationEndListener. When the grid plus its
 * margins is too tall for this view but a single icon row would fit, onLayout places the grid and
 * its caption itself.
 */
package com.duapps.view.landingpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.duapps.scene.appinfo.ProcessItem;
import com.duapps.scene.SceneResources;

import java.util.ArrayList;
import java.util.List;

public class LandingPageRunAppBackView extends LinearLayout {

    private GridView appGrid;
    private LayoutAnimationController layoutAnimation;
    private Context mContext;
    private int iconSize;
    private int iconPadding;

    public LandingPageRunAppBackView(Context context) {
        super(context);
        initViews();
    }

    public LandingPageRunAppBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        mContext = getContext();
        inflate(getContext(), SceneResources.LayoutRes.ds_landing_page_apps_run_back_view_layout,this);
        // The layout has to contain a GridView with this id; the casts here and in onLayout rely
        // on it.
        appGrid = (GridView) findViewById(SceneResources.IdRes.backview_icon);

        appGrid.setVerticalFadingEdgeEnabled(true);
        appGrid.setFadingEdgeLength((int)getResources().getDimension(SceneResources.DimenRes.cpu_icon_list_fading_edge));

        // A 40 dp square per icon; at density 2.0 that is 80 px.
        iconSize = dpToPx(mContext, 40);
        iconPadding = dpToPx(mContext, 0);
        Animation animation = AnimationUtils.loadAnimation(mContext,SceneResources.AnimRes.appicon_out_anim);
        // setFillAfter keeps each icon in the animation's final state once it ends.
        animation.setFillAfter(true);

        layoutAnimation = new LayoutAnimationController(animation);
        layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // Each grid item starts 0.4 of the animation's duration after the one before it, in item
        // order.
        layoutAnimation.setDelay(0.4f);
    }

    public void setApps(List<ProcessItem> processes) {
        ArrayList<Drawable> icons = new ArrayList<Drawable>();
        for (int i = 0; i < processes.size(); i++) {
            Drawable icon;
            // The default system icon is used only when reading the icon throws; a null icon is
            // added as it is.
            try {
                icon = processes.get(i).icon;
            } catch (Exception e) {
                icon = mContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
            icons.add(icon);
        }
        appGrid.setAdapter(new AppIconAdapter(this.mContext, icons));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int parentHeight = getHeight();
        int listViewHeight = appGrid.getHeight();

        int listMarginBottom = getResources().getDimensionPixelOffset(SceneResources.DimenRes.lp_backview_icon_margin_bottom);
        int listMarginTop = getResources().getDimensionPixelOffset(SceneResources.DimenRes.lp_backview_icon_margin_top);
        int textViewMarginTopAndBottom = getResources().getDimensionPixelOffset(SceneResources.DimenRes.lp_buttom_panel_instruction_content_padding_top_bottom);
        // Manual layout runs only when the grid with margins is taller than this view but one icon
        // height with the same margins still fits.
        if ((listViewHeight + listMarginBottom + listMarginTop + textViewMarginTopAndBottom) > parentHeight
                && (iconSize + listMarginBottom + listMarginTop + textViewMarginTopAndBottom) <= parentHeight) {

            // Each LinearLayout child holding both a GridView and a TextView gets a caption band
            // of textViewMarginTopAndBottom at the bottom and the grid above it. For example, with
            // height 300 and a band of 40, the text spans 260..300 and the grid ends at 260 minus
            // its bottom margin.
            for (int i = 0; i < getChildCount(); i++) {
                View parentChild = getChildAt(i);
                if (parentChild instanceof LinearLayout) {
                    LinearLayout child = (LinearLayout) parentChild;
                    View listView = null;
                    View textView = null;
                    for (int j = 0; j < child.getChildCount(); j++) {
                        if (child.getChildAt(j) instanceof GridView) {
                            listView = child.getChildAt(j);

                        } else if (child.getChildAt(j) instanceof TextView) {
                            textView = child.getChildAt(j);

                        }
                    }
                    if (listView == null || textView == null) {

                        continue;
                    } else {
                        LinearLayout.LayoutParams listParam = (LinearLayout.LayoutParams) listView
                                .getLayoutParams();
                        int listLeft = listParam.leftMargin;
                        int listRight = (r - l) - listParam.rightMargin;

                        listView.layout(listLeft, listParam.topMargin, listRight, (b - t) - listParam.bottomMargin - textViewMarginTopAndBottom);

                        LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textView.getLayoutParams();

                        textView.layout(textParam.leftMargin, (b - t) - textViewMarginTopAndBottom, (r - l) - textParam.rightMargin, b - t);
                    }

                }

            }
        }
    }

    public interface AppAnimationEndListener {
        public void onAnimationEnd();
    }

    public void startAppsAnimation(final AppAnimationEndListener listener) {
        // The controller is attached on every call, so calling this again replays the animation.
        appGrid.setLayoutAnimation(layoutAnimation);
        appGrid.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != listener)
                    listener.onAnimationEnd();
                // The listener is removed after it fires, so each start reports its end once.
                appGrid.setLayoutAnimationListener(null);

            }
        });

        // Posting defers the start until the pending layout has run, so the animation covers the
        // grid's laid-out items.
        appGrid.post(new Runnable() {

            @Override
            public void run() {
                appGrid.startLayoutAnimation();

            }
        });
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Serves the fixed icon list built by setApps; an item's id is its position.
     */
    class AppIconAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<Drawable> icons;

        public AppIconAdapter(Context c, ArrayList<Drawable> icons) {
            mContext = c;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;
            // A recycled view is reused as it is; only new views get the iconSize square layout
            // params and the padding.
            if (convertView == null) {
                iv = new ImageView(mContext);
                iv.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
                iv.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            } else {
                iv = (ImageView) convertView;
            }

            iv.setImageDrawable(icons.get(position));
            return iv;
        }
    }

}
