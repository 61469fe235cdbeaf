/*
 * Inflates degree_horizontal_layout into itself during construction and stores its
 * horizontal_seeker_bar as the inherited seekBar, so getSeekBar works as soon as the view exists;
 * readAttributes reads no attributes.
 */
package cn.garrilix.motu.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cn.garrilix.lib.view.TwoWaysRangeSeekBar;

import com.photo.beautycamera.R;

public class HorizontalDegreeBarLayout extends SeekBarLayout {

    public HorizontalDegreeBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        readAttributes(context, attrs);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.degree_horizontal_layout, this);
        seekBar = (TwoWaysRangeSeekBar) findViewById(R.id.horizontal_seeker_bar);
        seekBar.invalidate();
    }

    private void readAttributes(Context context, AttributeSet attrs) {

    }
}
