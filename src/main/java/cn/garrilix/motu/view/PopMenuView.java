/*
 * Pop-up menu that inflates main_menu_view into itself and fills its menu_area with items.
 * rebuildMenu clears the area and appends one item per entry, tagging each with an integer. The
 * shared click listener reads that tag to choose the action, passes the tag to the registered
 * OnMenuItemClickListener and hides the menu. A touch that reaches the frame itself rather than an
 * item also hides it.
 */
package cn.garrilix.motu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.motu.photowonder.AboutActivity;
import cn.garrilix.motu.photowonder.LockScreenSettingActivity;
import cn.garrilix.motu.photowonder.TestActivity;

import com.daldato.lazyswipe.LazySwipeApp;
import com.duapps.search.internal.floatwindow.FloatSearchHelper;
import com.duapps.search.ui.act.FloatSearchSettingsActivity;
import com.fenvevo.emergency.EmergencyManager;
import com.photo.beautycamera.R;

public class PopMenuView extends FrameLayout {

    private OnMenuItemClickListener menuListener;

    private Context mContext;

    private LinearLayout menuArea;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag that rebuildMenu set on the item. An unmatched tag skips
            // every action but still notifies the listener and hides the menu.
            int item = (Integer) v.getTag();
            switch (item) {
                case 1:
                    mContext.startActivity(new Intent(mContext, LockScreenSettingActivity.class));
                    break;
                case 2:
                    mContext.startActivity(new Intent(mContext,FloatSearchSettingsActivity.class));
                    break;
                case 3:
                    LazySwipeApp.getInstance().openSettingPage(mContext);
                    break;
                case 4: {
                    Intent intent = new Intent(getContext(), AboutActivity.class);
                    getContext().startActivity(intent);
                    break;
                }
                case 5:
                    EmergencyManager.getInstance().onSettingClick();
                    break;
                case 100:
                    mContext.startActivity(new Intent(mContext, TestActivity.class));
                    break;
                default:
                    break;
            }
            // The listener, if one is set, is called after the action has started. The menu is
            // then hidden on every click.
            if (menuListener != null) {
                menuListener.onMenuItemClick(item);
            }
            PopMenuView.this.setVisibility(View.GONE);
        }
    };

    public PopMenuView(Context context) {
        super(context);
        init(context);
    }

    public PopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PopMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.main_menu_view, this);
        menuArea = (LinearLayout) findViewById(R.id.menu_area);
        // menuArea must be looked up first, because rebuildMenu clears and fills it.
        rebuildMenu();
    }

    public void rebuildMenu() {
        // Clearing first means a repeated call replaces the items instead of adding a second set.
        menuArea.removeAllViews();

        TextView lastTextView;

        if (FloatSearchHelper.isSearchEnabled(mContext)) {
            // Inflating with menuArea as the parent attaches the item and returns menuArea itself.
            // That is why the new item is fetched as the last child and cast to TextView.
            LayoutInflater.from(mContext).inflate(R.layout.menu_item_view, menuArea);
            lastTextView = (TextView) menuArea.getChildAt(menuArea.getChildCount() - 1);
            lastTextView.setOnClickListener(itemClickListener);
            lastTextView.setTag(2);
            lastTextView.setText(getResources().getString(R.string.float_search_window));
        }

        LayoutInflater.from(mContext).inflate(R.layout.menu_item_view, menuArea);
        lastTextView = (TextView) menuArea.getChildAt(menuArea.getChildCount() - 1);
        lastTextView.setOnClickListener(itemClickListener);
        lastTextView.setTag(3);
        lastTextView.setText(getResources().getString(R.string.du_swipe_settting_title));

        LayoutInflater.from(mContext).inflate(R.layout.menu_item_view, menuArea);
        lastTextView = (TextView) menuArea.getChildAt(menuArea.getChildCount() - 1);
        lastTextView.setOnClickListener(itemClickListener);
        lastTextView.setTag(4);
        lastTextView.setText(getResources().getString(R.string.about));

        // shouldShowUpdate is asked on each rebuild, and logSettingShow is called each time the
        // emergency item is added. Whichever item ends up last, the emergency item or About, gets
        // the bottom background.
        if (EmergencyManager.getInstance().shouldShowUpdate()) {
            EmergencyManager.getInstance().logSettingShow();
            LayoutInflater.from(mContext).inflate(R.layout.menu_item_view, menuArea);
            lastTextView = (TextView) menuArea.getChildAt(menuArea.getChildCount() - 1);
            lastTextView.setOnClickListener(itemClickListener);
            lastTextView.setTag(5);
            lastTextView.setText(getResources().getString(R.string.emergency_update));
            lastTextView.setBackgroundResource(R.drawable.menu_bottom_item_bg);
        } else {
            lastTextView.setBackgroundResource(R.drawable.menu_bottom_item_bg);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event that reaches the frame, down included, hides the menu. Returning true consumes
        // it there.
        setVisibility(View.GONE);
        return true;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    public interface OnMenuItemClickListener {
        public void onMenuItemClick(int menuTag);
    }
}
