package cn.garrilix.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photo.beautycamera.R;

/**
 * One entry of the camera's filter strip (layout item_livefilter_icon): the filter's icon, its
 * name, and a badge while a downloaded filter is new. Its index is its place in the strip.
 */
public class FilterView extends LinearLayout {
    private ImageView iconView;
    private TextView nameView;
    private View newBadge;
    private int index;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The child views exist only after inflation, so the setters work only on a view inflated from
     * a layout that holds these three ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.iv_filter_icon);
        nameView = (TextView) findViewById(R.id.tv_filter_name);
        newBadge = findViewById(R.id.iv_filter_new);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String name) {
        nameView.setText(name);
    }

    public void setIndex(int index) {
        // Only stored here; whoever builds the strip sets it to the entry's position.
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setNewArriving(boolean newArriving) {
        // GONE rather than INVISIBLE, so a hidden badge takes no room in the entry.
        newBadge.setVisibility(newArriving ? View.VISIBLE : View.GONE);
    }
}
