/*
 * Binds the first three InfoItems from InfoItemRegistry to three InfoCycleView slots and keeps
 * them current. Each bind copies the item's title, image or text and progress into its slot, adds
 * a click handler if the item is clickable, and registers this view as the item's change listener.
 * onChanged then rebinds only the slot that holds the changed item. onResume rebinds all three
 * slots, and onDestroy removes the listener from each item.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.daldato.lockscreen.ChargeTimeUtils;
import com.daldato.lockscreen.R;
import com.daldato.lockscreen.infoarea.InfoItem;
import com.daldato.lockscreen.infoarea.InfoItemRegistry;
import com.daldato.lockscreen.util.StatsReporter;

import java.util.List;

public class InfoAreaView extends FrameLayout implements InfoItem.OnChangeListener {
    /**
     * Fixed at three slots, and every loop indexes infoItems by slot, so the registry list needs
     * at least three items.
     */
    private InfoCycleView[] cycleViews = new InfoCycleView[3];
    private List<InfoItem> infoItems;
    private InfoItemRegistry infoManager;
    private Context mContext;

    public InfoAreaView(Context context) {
        // Inflation happens in the two-argument constructor, and onFinishInflate then runs by
        // hand.
        this(context, null);
        // Not inflated from XML, so onFinishInflate is not called by the framework.
        onFinishInflate();
    }

    public InfoAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        infoManager = InfoItemRegistry.getInstance(context);
        inflate(getContext(), R.layout.lock_screen_info_view_area_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        cycleViews[0] = (InfoCycleView) findViewById(R.id.lock_screen_info_first_cycle_view);
        cycleViews[1] = (InfoCycleView) findViewById(R.id.lock_screen_info_second_cycle_view);
        cycleViews[2] = (InfoCycleView) findViewById(R.id.lock_screen_info_third_cycle_view);

        infoItems = infoManager.getItems();

        for (int i = 0; i < cycleViews.length; i++) {
            bindItem(cycleViews[i], infoItems.get(i));
        }
    }

    @Override
    public void onChanged(InfoItem item) {
        for (int i = 0; i < cycleViews.length; i++) {
            // Matched by identity; an item sitting in more than one slot rebinds each of them.
            if (item == infoItems.get(i)) {
                bindItem(cycleViews[i], item);
            }
        }
    }

    public void onResume() {
        for (int i = 0; i < cycleViews.length; i++) {
            bindItem(cycleViews[i], infoItems.get(i));
        }
    }

    public void onDestroy() {
        for (int i = 0; i < cycleViews.length; i++) {
            infoItems.get(i).removeListener(this);
        }
    }

    /**
     * A drawable takes priority: only the image is set and the progress is left alone. Otherwise
     * the subtitle is shown, or when it is empty the percent, such as "75%", and the progress ring
     * is updated.
     */
    private void bindItem(InfoCycleView cycleView, final InfoItem item) {
        cycleView.setInfoTitle(item.getTitle());

        final Drawable drawable = item.getDrawable();
        final int percent = item.getPercent();
        final String subTitle = item.getSubtitle();
        if (drawable != null) {
            cycleView.setInnerImg(drawable);
        } else {
            if (TextUtils.isEmpty(subTitle)) {
                cycleView.setInnerText(String.valueOf(percent) + "%");
            } else {
                cycleView.setInnerText(subTitle);
            }
            cycleView.updateProgress(percent);
        }

        if (item.isClickable()) {
            cycleView.setOnInfoCycleClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick();

                    String tag = item.getTag();
                    // Counted under the item's tag, or "lsiau" when the tag is empty.
                    StatsReporter.report(mContext, "lsiacvk",
                            TextUtils.isEmpty(tag) ? "lsiau" : tag, 1);
                    ChargeTimeUtils.onInfoAreaClicked(mContext);
                }
            });
        } else {
            cycleView.setOnInfoCycleClickListener(null);
        }

        // Registration repeats on every bind, including each onResume and onChanged; onDestroy
        // removes it once per slot.
        item.addListener(this);
    }
}
