package cn.garrilix.motu.photowonder;

import com.photo.beautycamera.R;

/**
 * The attribute arrays that the app's views read their XML attributes through, taken from the
 * generated R.
 */
public final class PhotoWonderStyleables {

    /**
     * Holds the arrays of several views, not only the top bar.
     */
    public static final class TopBarStyle {
        /**
         * These fields refer to the same arrays as R.styleable; nothing is copied.
         */
        public static final int[] RotatableView = R.styleable.RotatableView;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int[] TopBar = R.styleable.TopBar;
        public static final int[] FontTextView = R.styleable.FontTextView;
        public static final int[] ForegroundImageView = R.styleable.ForegroundImageView;
        public static final int[] ripple = R.styleable.ripple;
    }

    public static final class Styleable {
        public static final int[] BottomSelectorView = R.styleable.BottomSelectorView;
    }
}
