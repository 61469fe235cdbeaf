/*
 * Base layout that only holds a TwoWaysRangeSeekBar; getSeekBar returns null until a subclass
 * assigns seekBar.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.garrilix.lib.view.TwoWaysRangeSeekBar;

public class SeekBarLayout extends RelativeLayout {
    protected TwoWaysRangeSeekBar seekBar;

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWaysRangeSeekBar getSeekBar() {
        return seekBar;
    }
}
