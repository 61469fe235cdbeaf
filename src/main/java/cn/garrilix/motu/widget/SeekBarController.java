package cn.garrilix.motu.widget;

import cn.garrilix.lib.view.TwoWaysRangeSeekBar;
import cn.garrilix.motu.layout.SeekBarLayout;

/**
 * Binds a seek bar layout to an effect's strength: sets the bar to the starting value and passes
 * its moves on, in the callback's own range of 0 to max.
 */
public class SeekBarController implements TwoWaysRangeSeekBar.RangeSeekBarListener {

    public interface Callback {
        /** The value the user settled on. */
        void update(int value);

        /** Every change of the bar, by the user or from code. */
        void onProgressChanged(int progress, boolean isFromUser);
    }

    private final Callback callback;
    private final int max;
    private final boolean updateWhileDragging;

    /**
     * With updateWhileDragging, update() is called on every move of the user's finger; otherwise
     * only where the drag ends.
     */
    public SeekBarController(SeekBarLayout layout, Callback callback, int value, int max,
            boolean updateWhileDragging) {
        this.callback = callback;
        this.max = max;
        this.updateWhileDragging = updateWhileDragging;
        TwoWaysRangeSeekBar seekBar = layout.getSeekBar();
        seekBar.setOnRangeSeekBarChangeListener(this);
        // Multiplies before dividing to keep integer precision; max must not be 0. Integer
        // division truncates, so a value read back through toValue can come out lower than it went
        // in.
        seekBar.setSelectedValue(value * TwoWaysRangeSeekBar.MAX_VALUE / max);
    }

    private int toValue(int barValue) {
        return barValue * max / TwoWaysRangeSeekBar.MAX_VALUE;
    }

    @Override
    public void onRangeStart(TwoWaysRangeSeekBar seekBar, int value) {
    }

    @Override
    public void onRangeChanged(TwoWaysRangeSeekBar seekBar, int value, boolean fromUser) {
        callback.onProgressChanged(toValue(value), fromUser);
        if (fromUser && updateWhileDragging) {
            callback.update(toValue(value));
        }
    }

    @Override
    public void onRangeEnd(TwoWaysRangeSeekBar seekBar, int value) {
        // Sent even when values already went out while dragging, so the final value always reaches
        // update().
        callback.update(toValue(value));
    }
}
